/*
 * Tests licence validation against a server that refuses, and against one that cannot be reached.
 * The saved licence state is written straight into record store 3, and then validate() is run. The
 * tests then compare its result (1, 0 or -1) and the shared LicenseCanvas.checkCount. A single
 * boot in start() runs the first check.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class LicenceTest {
    /**
     * Nothing is expected to listen on port 1 of the loopback address, so any request to this URL
     * fails to connect.
     */
    static final String UNREACHABLE = "http://127.0.0.1:1/licence";
    static int checksAfterStart;

    @BeforeClass
    public static void start() throws Exception {
        Driver.boot();
        checksAfterStart = LicenseCanvas.checkCount;
    }

    static int validate(String url) {
        return new LicenseCanvas(url, GameEngine.mrcGameId, GameEngine.carrierId,
                GameEngine.carrierDeviceId, GameEngine.engineVersion, Driver.midlet).validate();
    }

    /**
     * Writes 12 bytes as big-endian ints in the order blocked, checks, grace into record 1 of
     * store 3, replacing what validate() will load.
     */
    static void storeState(int blocked, int checks, int grace) throws Exception {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        DataOutputStream ds = new DataOutputStream(bs);
        ds.writeInt(blocked);
        ds.writeInt(checks);
        ds.writeInt(grace);
        RecordStoreAccess.writeRecord(3, 1, bs.toByteArray());
    }

    @Test
    public void refusedLicenceStartsTheDemo() throws Exception {
        assertTrue(GameEngine.demoEnabled);
        assertEquals(10 + 1, checksAfterStart);           // refused: asked again next run
        Driver.until(33);
    }

    @Test
    public void refusalIsAskedAgainAtTheNextRun() {
        assertEquals(1, validate(Emu.props.getProperty("MRC-Server")));
        assertEquals(11, LicenseCanvas.checkCount);
    }

    @Test
    public void runsBetweenChecksLeaveTheServerAlone() throws Exception {
        // With 3 checks stored, the unreachable URL still gives 0 and the count becomes 4, so no
        // request was needed; with 10 stored, the server is asked, fails, and the result is -1.
        storeState(0, 3, 0);
        assertEquals(0, validate(UNREACHABLE));
        assertEquals(4, LicenseCanvas.checkCount);
        storeState(0, 10, 0);
        assertEquals(-1, validate(UNREACHABLE));
    }

    @Test
    public void unreachableServerAllowsGraceRunsOnlyOutsideTheDemo() throws Exception {
        // The finally block puts the demo flag back, because the other tests in this class expect
        // it set as the boot left it.
        GameEngine.demoEnabled = false;
        try {
            // Deleting the store starts validation from no saved state.
            RecordStoreAccess.deleteStore(3);
            assertEquals(0, validate(UNREACHABLE));       // first grace run
            assertTrue(LicenseCanvas.blocked);
            assertEquals(-1, validate(UNREACHABLE));      // grace used up
        } finally {
            GameEngine.demoEnabled = true;
        }
        RecordStoreAccess.deleteStore(3);
        assertEquals(-1, validate(UNREACHABLE));          // the demo gets no grace
    }
}
