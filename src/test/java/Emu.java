/*
 * Installs a MicroEmulator device and emulator once per JVM, so that lcdui images, fonts and
 * RecordStore run headless under JUnit. The emulator serves application properties from props and
 * keeps record stores in memory. It answers every permission check with 1. It records MIDlet exits
 * and platform requests in destroyed and platformUrl instead of acting on them. Because stores is
 * set only at the end, it also marks setup as done, so later calls return at once and every test
 * shares the same stores.
 */
import java.io.InputStream;
import java.util.Properties;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/** Sets up MicroEmulator's device once, so that lcdui and RecordStore work in JUnit. */
public final class Emu {
    /** The application properties the game reads; tests may change them before loading. */
    public static final Properties props = new Properties();
    /** Set when the MIDlet ends itself; the last URL it asked the platform to open. */
    public static volatile boolean destroyed;
    public static volatile String platformUrl;
    private static RecordStoreManager stores;

    public static synchronized void setUp() throws Exception {
        // stores is assigned only after the device is installed, so a setup that fails partway
        // leaves it null and the next call starts over.
        if (stores != null) {
            return;
        }
        // Headless mode is set before any AWT class loads, so the J2SE display and fonts work
        // without a screen.
        System.setProperty("java.awt.headless", "true");
        final DisplayComponent display = new NoUiDisplayComponent();
        final InputMethod input = new J2SEInputMethod();
        EmulatorContext ctx = new EmulatorContext() {
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return Emu.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        DeviceFactory.setDevice(DeviceImpl.create(ctx, Emu.class.getClassLoader(),
                DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
        stores = new MemoryRecordStoreManager();
        MicroEmulator emulator = new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return stores; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return props.getProperty(key); }
            public InputStream getResourceAsStream(String name) { return Emu.class.getResourceAsStream(name); }
            // Only the flag is set and no objects are torn down, so a test can still read game
            // state after the MIDlet ends itself.
            public void notifyDestroyed(MIDletContext context) { destroyed = true; }
            public void destroyMIDletContext(MIDletContext context) {}
            public int checkPermission(String permission) { return 1; }
            // Returning false tells the MIDlet that it need not exit before the request is
            // handled.
            public boolean platformRequest(String url) { platformUrl = url; return false; }
        };
        // The store manager is bound to its emulator before the bridge makes that emulator the
        // current one.
        stores.init(emulator);
        MIDletBridge.setMicroEmulator(emulator);
    }
}
