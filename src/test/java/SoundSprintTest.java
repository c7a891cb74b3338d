/*
 * Checks that the Sprint sound manager uses the device API for music, vibration and the exit link.
 * The test covers the options, a hit in a level and the link, and reads what the API prints to
 * standard output.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundSprintTest extends SoundDeviceTest {
    @Test
    public void musicVibrationAndExitLinkGoThroughTheDeviceApi() throws Exception {
        bootWith("sprint");
        assertSaid("sprint: play audio/midi 26 bytes, repeat 0");
        toggleOptions();
        assertSaid("sprint: vibrate 400 ms\nsprint: play audio/midi 26 bytes, repeat 0");
        // This choice turns vibration on again, so the hit later in the level can buzz, while
        // sound stays off.
        Driver.choose("Vibration Off");             // vibration on again, sound off
        Driver.back();
        Driver.until(22);
        Driver.newGame();
        out.reset();
        ScreenObject hero = Driver.find(1);
        GameEngine.canvas.keyPressed(Driver.RIGHT);  // into the enemy
        // Steps the game up to 200 times, until the hero's health leaves 100.
        for (int i = 0; i < 200 && HealthFeedback.getHp(hero.find(12)) == 100; i++) Driver.step();
        assertSaid("sprint: vibrate 400 ms");       // the hit buzzes
        GameCanvas.launchPlatformLink(Driver.midlet, "http://127.0.0.1/more");
        assertSaid("sprint: exit URI http://127.0.0.1/more");
        assertTrue(Emu.destroyed);
    }
}
