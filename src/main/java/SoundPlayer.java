import com.samsung.util.AudioClip;
import com.samsung.util.Vibration;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * AudioClip backend for SoundManager. Unlike MusicPlayer it caches clips regardless of
 * createPlayerEachTime.
 */
public final class SoundPlayer extends SoundManager {

    private static AudioClip currentClip = null;

    private static Hashtable clipsById = null;

    /**
     * Caches AudioClip for the specified id.
     *
     * @param id audio resource index
     */
    public final void preparePlayer(int id) {
        Integer key;
        AudioClip clip;

        if (id != 0) {
            if (clipsById == null) {
                clipsById = new Hashtable();
            }

            key = new Integer(id);
            clip = (AudioClip) clipsById.get(key);
            if (clip == null) {
                clip = createClip(id);
                if (clip != null) clipsById.put(key, clip);
                ResourceReader.removeCached(id);
            }
        }
    }

    /**
     * Creates AudioClip instance.
     * Chooses format based on type bits (0x0B=MIDI, 0x0C=format 2, else format 1).
     * Swallows exceptions, returning null on failure.
     *
     * @param id audio resource index
     * @return new AudioClip or null
     */
    private static AudioClip createClip(int id) {
        AudioClip clip = null;
        int format;
        byte[] buffer;
        int typeBits;

        // Bits 24-28 pick the clip format; for example 0x0C000005 gives format 2.
        typeBits = (id & 0x1F000000);
        if (typeBits == 0x0B000000) {
            format = 3;
        } else if (typeBits == 0x0C000000) {
            format = 2;
        } else {
            format = 1;
        }

        try {
            // The whole entry is read into memory. Any failure, including a null buffer, leaves
            // clip null.
            buffer = ResourceReader.readEntry(id);
            clip = new AudioClip(format, buffer, 0, buffer.length);
        } catch (Exception e) {
        }
        return clip;
    }

    /**
     * Forwards the request to startSound when sound is enabled.
     *
     * @param id   audio resource id
     * @param loop flag passed to startSound
     */
    public final void play(int id, boolean loop) {
        if (soundEnabled && id != 0) {
            startSound(id, loop);
        }
    }

    /**
     * Prepares clip and plays it.
     * Respects global looping flag: forces single play if flag false.
     * Stops any clip first via stopAll.
     *
     * @param id   sound id
     * @param loop when true play in a loop
     */
    public final void start(int id, boolean loop) {
        AudioClip clip;
        int times;

        if (soundEnabled && id != 0) {
            if (loop && !looping) {
                loop = false;
            }

            stopAll();
            clip = null;

            if (clipsById != null) {
                clip = (AudioClip) clipsById.get(new Integer(id));
            }

            if (clip == null) {
                clip = createClip(id);
            }

            currentClip = clip;
            // A loop request plays 255 times; otherwise the clip plays once.
            times = loop ? 255 : 1;

            try {
                // A null clip throws here and is caught, so nothing plays.
                clip.play(times, 5);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stops the currently playing clip.
     */
    public final void stopCurrent() {
        if (currentClip == null)
            return;
        try {
            // The clip is only stopped, so a cached clip stays reusable.
            currentClip.stop();
        } catch (Exception e) {
        }
        currentClip = null;
    }

    /**
     * Triggers vibration for the specified duration.
     *
     * @param duration vibration length
     */
    public final void startVibration(int duration) {
        if (!vibrationEnabled) return;
        // Vibration is gated by vibrationEnabled.
        Vibration.start(duration, 4);
    }

    /**
     * Removes cached clip for id.
     *
     * @param id audio resource id
     */
    public final void releasePlayer(int id) {
        if (id != 0) {
            if (clipsById != null) {
                // The removed clip is neither stopped nor closed here.
                clipsById.remove(new Integer(id));
            }
        }
    }

    /**
     * Opens URL with platformRequest then exits MIDlet.
     *
     * @param midlet MIDlet reference
     * @param url    target URL
     */
    public final void openLink(MIDlet midlet, String url) {
        try {
            // If platformRequest throws, the MIDlet is not destroyed.
            midlet.platformRequest(url);
            midlet.notifyDestroyed();
        } catch (Exception e) {
        }
    }
}
