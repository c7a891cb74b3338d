import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Media-API backend for SoundManager. It caches one Player per resource id unless
 * createPlayerEachTime is set.
 */
public final class MusicPlayer extends SoundManager {

    private static Player currentPlayer = null;

    private static Hashtable playersById = null;

    /**
     * Creates and caches a player for the specified resource id.
     *
     * @param id the resource index (type bits: 0x0B=MIDI, 0x0A=MPEG, else WAV)
     */
    public final void preparePlayer(int id) {
        Player player;
        Integer key;

        // Only prepares a player and never starts playback. With createPlayerEachTime nothing is
        // cached and players are built when played.
        if (createPlayerEachTime)
            return;

        if (id == 0)
            return;

        if (playersById == null) {
            playersById = new Hashtable();
        }

        key = new Integer(id);
        player = (Player) playersById.get(key);
        if (player == null) {
            player = createPlayer(id);
            if (player != null) playersById.put(key, player);
            // Once a player exists, the reader's cached bytes for this id are dropped.
            ResourceReader.removeCached(id);
        }
    }    /**
     * Creates a Player instance from a resource id.
     * Chooses MIME type based on type bits; falls back to WAV on default.
     */
    private static Player createPlayer(int id) {
        String mime;
        DataInputStream ds;
        Player player = null;
        int typeBits;

        // Bits 24-28 of the id choose the MIME type; for example 0x0B000010 gives MIDI.
        typeBits = (id & 0x1F000000);
        if (typeBits == 0x0B000000) {
            mime = "audio/midi";
        } else if (typeBits == 0x0A000000) {
            mime = "audio/mpeg";
        } else {
            mime = "audio/x-wav";
        }
        ds = null;
        try {
            ds = ResourceReader.openStream(id);
            player = Manager.createPlayer(ds, mime);
        } catch (Exception e) {
            // A stream that no player took is closed; a missing resource has none to close.
            try {
                ds.close();
            } catch (Exception ignored) {
            }
        }
        return player;
    }

    /**
     * Forwards the request to startSound when sound is enabled.
     *
     * @param id   resource id
     * @param loop flag passed to startSound
     */
    public final void play(int id, boolean loop) {
        if (soundEnabled && id != 0) {
            startSound(id, loop);
        }
    }

    /**
     * Stops current playback and plays a resource, looping if requested and allowed.
     *
     * @param id   resource id
     * @param loop whether to loop
     */
    public final void start(int id, boolean loop) {
        Player player;
        Integer key;

        if (soundEnabled && id != 0) {
            // A loop request is ignored unless looping is enabled.
            if (loop && !looping) {
                loop = false;
            }

            // Stopping first keeps a single current player.
            stopAll();

            if (!createPlayerEachTime && playersById != null) {
                key = new Integer(id);
                player = (Player) playersById.get(key);
            } else {
                player = null;
            }

            if (player == null) {
                player = createPlayer(id);
            }

            currentPlayer = player;

            try {
                if (loop) {
                    // A loop count of -1 repeats indefinitely.
                    player.setLoopCount(-1);
                }
                // If createPlayer returned null, the exception is caught here and nothing plays.
                player.start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stops and deallocates the current player.
     */
    public final void stopCurrent() {
        Player player = currentPlayer;

        if (player == null)
            return;

        try {
            player.stop();
            player.deallocate();
        } catch (Exception e) {
        }

        // Only uncached players are closed; cached ones stay for reuse.
        if (createPlayerEachTime || playersById == null || !playersById.contains(player))
            player.close();

        currentPlayer = null;
    }

    /**
     * Triggers vibration (if enabled) for specified duration in milliseconds.
     *
     * @param duration vibration length
     */
    public final void startVibration(int duration) {
        if (!vibrationEnabled)
            return;

        GameEngine.display.vibrate(duration);
    }

    /**
     * Removes player for id from cache.
     *
     * @param id resource id
     */
    public final void releasePlayer(int id) {
        Player player;
        Integer key;

        if (createPlayerEachTime)
            return;

        if (id != 0) {
            if (playersById != null) {
                key = new Integer(id);
                player = (Player) playersById.remove(key);
                if (player != null)
                    player.close();
            }
        }
    }

    /**
     * Launches external URL (platform-specific).
     *
     * @param midlet parent MIDlet
     * @param url    target URL
     */
    public final void openLink(MIDlet midlet, String url) {
        try {
            midlet.platformRequest(url);
            // If platformRequest throws, the MIDlet is not destroyed.
            midlet.notifyDestroyed();
        } catch (Exception e) {
        }
    }
}
