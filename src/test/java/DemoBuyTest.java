/*
 * Drives the demo's buy flow from the main menu: it confirms the purchase, picks Subscribe, and
 * types a number on the keypad. A two-digit number brings an error screen. After going back, a
 * ten-digit number reaches the failure screen, and confirming that ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DemoBuyTest {
    @Test
    public void buyingByPhoneNumberIsRefusedAsUnpaid() throws Exception {
        Driver.bootToMenu();
        Driver.choose("Buy Full Game");
        Driver.until(33);
        Driver.choose("Yes");
        Driver.until(60);
        Driver.choose("Subscribe");
        Driver.until(61);
        // Each type call holds the key for two ticks and then releases it, so each call enters one
        // digit.
        Driver.type(Canvas.KEY_NUM1);
        Driver.type(Canvas.KEY_NUM2);
        Driver.press(Driver.LEFT_SOFT);
        Driver.until(62);
        assertEquals("Error", ListMenu.title);
        Driver.back();
        Driver.until(61);
        // The canvas digit key codes run in order, so KEY_NUM0 + i gives 0 through 9. The
        // assertion below shows that the two earlier digits were gone from the buffer after going
        // back.
        for (int i = 0; i < 10; i++) {
            Driver.type(Canvas.KEY_NUM0 + i);
        }
        assertEquals("0123456789", String.valueOf(ListMenu.inputBuffer));
        Driver.press(Driver.LEFT_SOFT);
        Driver.until(64);
        assertEquals("Fail", ListMenu.title);
        // Back and FIRE are pressed only after the failure screen has finished sliding in.
        Driver.settle();
        Driver.press(Driver.FIRE);
        assertTrue(Emu.destroyed);
    }
}
