/*
 * Checks that Exit asks first: No goes back to the main menu at state 22, while Yes sets the exit
 * state and the MIDlet reports itself destroyed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitAsksFirstAndNoStays() throws Exception {
        Driver.bootToMenu();
        Driver.choose("Exit");
        Driver.until(33);
        assertEquals("Quit", ListMenu.title);
        Driver.choose("No");
        Driver.until(22);
        Driver.choose("Exit");
        // The assertions follow straight after this choose, with no wait, because the press that
        // selects Yes already reaches the exit state.
        Driver.choose("Yes");
        assertEquals(GameEngine.STATE_EXIT, GameScreens.screenState);
        assertTrue(Emu.destroyed);
    }

}
