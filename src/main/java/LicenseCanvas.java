/*
 * Shows a full-screen black canvas with a centred status line while checking a license against an
 * HTTP server. The constructor reads the check frequency and the grace-run limit from application
 * properties and makes the canvas current, so it must run before validate(). validate() loads
 * three counters from record 1 of store 3, decides whether a server check is due, maps the server
 * reply onto those counters, and writes them back. The counters are static, so every instance
 * shares them.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

// license validation splash screen
public final class LicenseCanvas extends Canvas {

    public String   serverUrl;
    public int      gameId;
    public byte     channelId;
    public String   userId;
    public String   version;
    public int      width;
    public int      height;
    public String   message;
    public int      checkFrequency;

    public static Game_SUPERBAT midlet;

    /**
     * Holds the outcome of the last validate(): 0 when no check ran, the check passed, or a grace
     * run was granted; otherwise the server code.
     */
    public int  result;
    public static boolean blocked;
    public static int  checkCount;
    public static int  graceUsed;
    public static boolean needsRevalidation;
    /**
     * Starts at one grace run; the constructor replaces it with the property value.
     */
    public static int  graceAllowed = 1;


    public LicenseCanvas(String url, int gameId, byte channelId, String userId, String version, Game_SUPERBAT midlet) {
        this.checkFrequency = 10;
        this.result = 0;

        this.serverUrl = url;
        this.gameId = gameId;
        this.channelId = channelId;
        this.userId = userId;
        this.version = version;
        this.midlet = midlet;

        this.setFullScreenMode(true);
        this.width  = this.getWidth();
        this.height = this.getHeight();
        this.message = "";

        String val;
        // Integer.parseInt throws NumberFormatException out of the constructor if the property is
        // not a decimal integer.
        if ((val = GameEngine.midlet.getProperty("Glu-Mrc-Check-Frequency", "10")) != null)
            this.checkFrequency = Integer.parseInt(val);

        if ((val = GameEngine.midlet.getProperty("Glu-Mrc-Grace-Runs-Allowed", "1")) != null)
            graceAllowed = Integer.parseInt(val);

        Display.getDisplay(midlet).setCurrent(this);
    }

    // runs the license check when due, applies grace runs on failure and persists the state
    public final int validate() {
        if (this.version.equals("128")) {
            this.setMessage("Validating Demo...");
        } else {
            this.setMessage("Validating License...");
        }
        loadState();
        this.result = 0;
        // With a frequency of 10, a passed check sets checkCount to 1, the next nine calls skip
        // the check and raise it to 10, and the tenth call checks again.
        boolean shouldCheck = blocked || needsRevalidation || checkCount >= this.checkFrequency;
        if (shouldCheck) {
            this.result = fetchLicenseStatus();
            switch (this.result) {
                case -1: {
                    // A failure outside demo mode spends a grace run and still reports 0 while
                    // graceUsed is at most graceAllowed, but blocked stays true, so the next call
                    // checks again.
                    if (!GameEngine.demoEnabled) {
                        graceUsed++;
                        if (graceUsed <= graceAllowed) {
                            this.result = 0;
                        }
                    }
                    blocked = true;
                    break;
                }
                case 1: {
                    // Setting the count past the frequency forces a check on the next call, even
                    // though blocked is left unchanged.
                    checkCount = this.checkFrequency + 1;
                    break;
                }
                // Covers 0, 2, 6001, 6002 and any other code: it clears the block and restarts the
                // count.
                default: {
                    blocked = false;
                    checkCount = 1;
                    break;
                }
            }
        } else {
            ++checkCount;
        }
        // Runs on every call, whether or not a check took place.
        saveState();
        return this.result;
    }

    // queries the license server, trying up to three times; returns 2 if closing the connection fails
    private int fetchLicenseStatus() {
        HttpConnection http = null;
        InputStream in = null;
        String typeParam = (GameEngine.demoEnabled && GameEngine.mrcEnabled ? "type=demo&" : "");
        String url = this.serverUrl + "?" + typeParam + "uid=" + this.userId +
                     "&cid=" + this.channelId + "&gid=" + this.gameId + "&ver=" + this.version;
        int current_try = 0;
        byte[] buf;
        while (true) {
            try {
                http = (HttpConnection) Connector.open(url);
                http.setRequestMethod("GET");
                http.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
                http.setRequestProperty("Content-Type", "application/octet-stream");
                http.setRequestProperty("Connection", "close");
                if (http.getResponseCode() != 200) {
                    // Each non-200 reply uses up one try, so the third failed attempt returns -1.
                    if (++current_try > 2) return -1;
                    continue;
                }
                in = http.openInputStream();
                buf = new byte[6];
                in.read(buf);
                // The first byte is an ASCII digit, and '0' to '2' map directly to 0 to 2.
                switch (buf[0]) {
                    case 48:
                    case 49:
                    case 50:
                        return buf[0] - 48;
                    case 51: { // '3'
                        // Parses bytes 2 to 5 as a decimal number; a parse failure throws into the
                        // catch below and uses up a try.
                        int code = Integer.parseInt(new String(buf, 2, buf.length - 2));
                        if (code == 6001 || code == 6002) return code;
                        break;
                    }
                    default:
                        break;
                }
                if (++current_try <= 2) continue;
                // After the third attempt, the first byte minus 48 is returned as is, so '3' with
                // any other code gives 3.
                return buf[0] - 48;
            } catch (Exception e) {
                if (++current_try > 2) return -1;
            } finally {
                // Runs on every iteration, including those that return; a return inside the catch
                // replaces any value already being returned.
                try {
                    if (http != null) http.close();
                    if (in != null) in.close();
                } catch (Exception e2) {
                    return 2;
                }
            }
        }
    }

    private void setMessage(String msg) {
        this.message = msg;
        this.repaint();
        // serviceRepaints paints the message right away, before the blocking network call that
        // follows.
        this.serviceRepaints();
    }

    public final void showNotify() {}

    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.width, this.height);
        graphics.setColor(0xFFFFFF);
        // The anchor 65 is Graphics.HCENTER (1) combined with Graphics.BASELINE (64).
        graphics.drawString(this.message, this.width >> 1, this.height >> 1, 65);
    }

    public final void sizeChanged(int w, int h) {
        this.width = w;
        this.height = h;
    }

    private static void loadState() {
        try {
            // This is set only when no stored record exists, which forces a server check on the
            // first run.
            needsRevalidation = false;
            if (RecordStoreAccess.hasStore(3)) {
                // Reads the three ints in the same order that saveState writes them.
                ByteArrayInputStream bais = new ByteArrayInputStream(RecordStoreAccess.readRecord(3, 1));
                DataInputStream dis = new DataInputStream(bais);
                blocked     = dis.readInt() != 0;
                checkCount  = dis.readInt();
                graceUsed   = dis.readInt();
                dis.close();
                bais.close();
            } else {
                blocked = false;
                checkCount = 0;
                needsRevalidation = true;
                graceUsed = 0;
            }
        } catch (Exception e) {}
    }

    private static void saveState() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(blocked ? 1 : 0);
            dos.writeInt(checkCount);
            dos.writeInt(graceUsed);
            byte[] data = baos.toByteArray();
            baos.close();
            RecordStoreAccess.writeRecord(3, 1, data);
        } catch (Exception e) {}
    }
}
