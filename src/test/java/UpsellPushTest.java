/*
 * Checks that the "More Games" entry, with push WAP type, opens GameEngine.upsellUrl on the
 * platform and destroys the application.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpsellPushTest {
    @Test
    public void pushOpensTheAddressAndLeaves() throws Exception {
        Driver.jad();
        Emu.props.setProperty("Glu-Wap-Type", "push");
        Driver.bootToMenu();
        Driver.choose("More Games");
        Driver.until(37);
        // The first list entry must carry text 692 before the test presses fire on it.
        assertEquals(Driver.text(692), ListMenu.itemTexts[0]);
        Driver.settle();
        Driver.press(Driver.FIRE);
        Driver.until(39);
        assertEquals(GameEngine.upsellUrl, Emu.platformUrl);
        assertTrue(Emu.destroyed);
    }
}
