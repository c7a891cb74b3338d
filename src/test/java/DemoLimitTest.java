/*
 * Checks that running out of demo play time stops a level. The time counter is set equal to its
 * limit, and one tick later the game shows state 36 with the demo's closing text. Confirming that
 * text leads to state 60.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DemoLimitTest {
    @Test
    public void playTimeRunsOut() throws Exception {
        Driver.bootToMenu();
        GameScreens.reviveUsed = true;              // this run's play is already counted
        DemoTest.newGameToBriefing();
        Driver.until(34);
        Driver.settle();
        Driver.press(Driver.FIRE);
        Driver.untilPlaying();
        // A count equal to the limit is enough for the very next tick to end play.
        GameEngine.demoTimeCount = GameEngine.demoTimeLimit;
        Driver.step();
        assertEquals(36, GameScreens.screenState);
        assertTrue(ListMenu.itemTexts[0].startsWith("This is as far as the demo goes."));
        Driver.press(Driver.FIRE);
        Driver.until(60);                           // on to the upgrade options
    }
}
