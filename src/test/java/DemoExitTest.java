/*
 * Checks that leaving the demo, with one JAD property set to false, shows the full game's address.
 * Confirming it sets the exit state and ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DemoExitTest {
    @Test
    public void theDemoLeavesThroughItsAddress() throws Exception {
        // The JAD is loaded first because jad() reads the file only while the properties are
        // empty; setting the property earlier would stop the file from loading.
        Driver.jad();
        Emu.props.setProperty("Glu-Mrc-Enabled", "false");
        Driver.bootToMenu();
        Driver.choose("Exit");
        Driver.choose("Yes");
        Driver.until(35);
        assertEquals("Get the full game at\n" + GameEngine.demoUrl, ListMenu.itemTexts[0]);
        Driver.settle();
        Driver.press(Driver.FIRE);
        assertEquals(GameEngine.STATE_EXIT, GameScreens.screenState);
        assertTrue(Emu.destroyed);
    }
}
