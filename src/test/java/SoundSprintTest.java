import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundSprintTest extends SoundDeviceTest {
    @Test
    public void musicVibrationAndExitLinkGoThroughTheDeviceApi() throws Exception {
        bootWith("sprint");
        assertSaid("sprint: play audio/midi 26 bytes, repeat 0");
        toggleOptions();
        assertSaid("sprint: vibrate 400 ms\nsprint: play audio/midi 26 bytes, repeat 0");
        GameCanvas.launchPlatformLink(Driver.midlet, "http://127.0.0.1/more");
        assertSaid("sprint: exit URI http://127.0.0.1/more");
        assertTrue(Emu.destroyed);
    }
}
