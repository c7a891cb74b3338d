/*
 * Checks that a level past the demo's limit can't be played. With progress set to index 2,
 * Continue offers the third level. Confirming its briefing leads to state 36 instead of play, and
 * confirming that leads to state 60.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DemoGameLimitTest {
    @Test
    public void levelsPastTheGameLimitAreClosed() throws Exception {
        Driver.bootToMenu();
        LevelState.setLevel(2);
        // A trip to Help and back rebuilds the main menu, so that it offers Continue for the level
        // just set.
        Driver.choose("Help");
        Driver.back();
        Driver.until(22);
        Driver.choose("Continue");
        Driver.until(42);
        Driver.settle();
        Driver.press(Driver.FIRE);                  // level 3, index 2: the limit is 2
        Driver.until(45);
        Driver.settle();
        Driver.press(Driver.FIRE);
        assertEquals(36, GameScreens.screenState);
        Driver.press(Driver.FIRE);
        Driver.until(60);
    }
}
