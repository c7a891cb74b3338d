/*
 * Checks that a refused licence ends the game when the demo is switched off. The test boots the
 * MIDlet with that property, waits for the denial form and checks its title, text and the paused
 * engine. It then presses the form's first command through its own listener and expects the
 * application to be destroyed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class LicenceDeniedTest {
    @Test
    public void withoutTheDemoTheRefusalEndsTheGame() throws Exception {
        Driver.jad();
        // The property must be set after Driver.jad() and before Emu.setUp(), so the emulator
        // starts with the demo switched off.
        Emu.props.setProperty("Glu-Demo-Enabled", "false");
        Emu.setUp();
        Game_SUPERBAT midlet = new Game_SUPERBAT();
        midlet.startApp();
        Displayable current = null;
        // Polls up to 500 times, 10 ms apart (about 5 s), until the current screen is a Form; if
        // none appears, the test fails at the cast or at the title check.
        for (int i = 0; i < 500 && !((current = Display.getDisplay(midlet).getCurrent()) instanceof Form); i++) {
            Thread.sleep(10);
        }
        Form form = (Form) current;
        assertEquals("Access Denied", form.getTitle());
        assertEquals("License expired", ((StringItem) form.get(0)).getText());
        assertTrue(GameEngine.paused);

        // Neither method is public on Displayable, so the test looks them up with
        // getDeclaredMethod and makes them accessible before invoking them.
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        listener.setAccessible(true);
        commands.setAccessible(true);
        Command ok = (Command) ((java.util.Vector) commands.invoke(form)).elementAt(0);
        assertEquals("OK", ok.getLabel());
        ((CommandListener) listener.invoke(form)).commandAction(ok, form);
        assertTrue(Emu.destroyed);
    }
}
