/*
 * Checks that the Samsung sound manager plays music, vibrates and opens a platform link through
 * the device API. The test matches the lines that API writes to standard output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundSamsungTest extends SoundDeviceTest {
    @Test
    public void musicVibrationAndLinkGoThroughTheDeviceApi() throws Exception {
        bootWith("samsung");
        assertSaid("samsung: play format 3 26 bytes, 1 times, volume 5");
        toggleOptions();
        // Turning vibration on gives a buzz whose line ends in "strength 4"; turning sound on
        // plays the option sample right after it.
        assertSaid("strength 4\nsamsung: play format 3 26 bytes, 1 times, volume 5");
        GameCanvas.launchPlatformLink(Driver.midlet, "http://127.0.0.1/more");
        assertEquals("http://127.0.0.1/more", Emu.platformUrl);
        assertTrue(Emu.destroyed);
    }
}
