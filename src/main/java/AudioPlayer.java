/*
 * Plays sound clips and vibration through the com.sprintpcs media API as a SoundManager.
 * preparePlayer builds a Clip from a resource entry ahead of time and keeps it in a static cache
 * keyed by id, unless createPlayerEachTime is set. start reuses a cached clip or builds one on the
 * spot, and releasePlayer drops the cache entry. Every public method that takes a sound id ignores
 * id 0.
 */
import com.sprintpcs.media.Clip;
import com.sprintpcs.media.Player;
import com.sprintpcs.media.Vibrator;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class AudioPlayer extends SoundManager {

    /**
     * Static, so cached clips are shared by all instances; it is created on the first prepare call
     * that has a non-zero id.
     */
    private static Hashtable clipCache;

    public final void preparePlayer(int id) {
        if (createPlayerEachTime) {
            return;
        }

        if (id != 0) {
            if (clipCache == null) {
                clipCache = new Hashtable();
            }

            Integer key = new Integer(id);
            if (clipCache.get(key) == null) {
                Clip clip = createClip(id);
                if (clip != null) clipCache.put(key, clip);
                // Called even when createClip returned null, so a failed build is not retried from
                // cached bytes.
                ResourceReader.removeCached(id);
            }
        }
    }

    private static Clip createClip(int id) {
        Clip clip = null;

        // Ids whose bits masked by 0x1f000000 equal 0xe000000 are built as QCELP and all others as
        // MIDI; for example 0x0e000005 & 0x1f000000 = 0x0e000000, so QCELP.
        String format = ((id & 0x1f000000) == 0xe000000) ? "audio/vnd.qcelp" : "audio/midi";

        // Any failure while reading or building is swallowed and null is returned, so
        // preparePlayer caches nothing for that id.
        try {
            byte[] data = ResourceReader.readEntry(id);
            clip = new Clip(data, format, 1, 0);
        } catch (Exception e) {
        }

        return clip;
    }

    public final void play(int id, boolean loop) {
        if (soundEnabled && id != 0) {
            startSound(id, loop);
        }
    }

    public final void start(int id, boolean loop) {
        if (soundEnabled && id != 0) {
            // A looping request plays once unless the looping setting inherited from SoundManager
            // is on.
            if (loop && !looping) loop = false;

            stopAll();

            Clip clip = null;
            if (!createPlayerEachTime && clipCache != null) {
                clip = (Clip) clipCache.get(new Integer(id));
            }

            if (clip == null) {
                clip = createClip(id);
            }

            // A looping request passes -1 and any other passes 0.
            Player.play(clip, loop ? -1 : 0);
        }
    }

    public final void stopCurrent() {
        Player.stop();
    }

    public final void startVibration(int duration) {
        if (!vibrationEnabled) {
            return;
        }
        Vibrator.vibrate(duration);
    }

    /**
     * Only removes the cache reference; a later start for this id builds the clip again.
     */
    public final void releasePlayer(int id) {
        if (id != 0 && clipCache != null) {
            clipCache.remove(new Integer(id));
        }
    }

    public final void openLink(MIDlet midlet, String url) {
        try {
            // The exit URI is set before notifyDestroyed; any exception from either call is
            // ignored and the MIDlet keeps running.
            com.sprintpcs.util.System.setExitURI(url);
            midlet.notifyDestroyed();
        } catch (Exception e) {
        }
    }
}
