import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs the game on a phone maker's sound API and collects what its stand-in reports. */
abstract class SoundDeviceTest {
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    static void bootWith(String manager) throws Exception {
        Driver.jad();
        Emu.props.setProperty("Glu-Sound-Manager", manager);
        System.setOut(new PrintStream(out, true));
        Driver.boot();
        Driver.until(33);
        Driver.choose("Yes");
        Driver.until(22);
        SoundManager.prepareSound(0x0C0002FF);         // a sound that cannot be had is not kept
    }

    /** Runs the options: vibration on (a test buzz), then sound on (the option sample). */
    static void toggleOptions() throws Exception {
        Driver.choose("Options");
        Driver.until(27);
        out.reset();
        Driver.choose("Vibration Off");
        Driver.choose("Sound Off");
    }

    static void assertSaid(String line) {
        assertTrue(out.toString(), out.toString().contains(line));
    }
}
