/*
 * Static core of a MIDP game, with all state shared through static fields. createCanvas builds the
 * canvas and sizes it. loadProperties reads application properties in two passes, and the second
 * pass depends on demoEnabled from the first. loadSettings and saveSettings keep one fixed
 * 512-byte record. The loop thread is built on the canvas in startGameThread, and runGameLoop is
 * the loop body: each tick it hands keys and the elapsed time to GameScreens.updateState under the
 * midlet lock, then requests a repaint, which paintFrame draws under the same lock. pauseGame and
 * resumeGame switch between running and paused.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameEngine {

    /**
     * The loop busy-waits until at least this many milliseconds have passed since the previous
     * tick.
     */
    private static final int TICK_SLEEP_MS = 10;
    /**
     * This is the starting tickInterval, and also the gap above which a tick counts as a stall.
     */
    private static final int DEFAULT_TICK_INTERVAL_MS = 1000;
    /**
     * Target frame length: a tick with a delta of 20 ms sleeps 47 ms afterwards.
     */
    private static final int FRAME_TIME_MS = 67;
    /**
     * Size of threads, so startThread ids must lie in 0..5.
     */
    public static final int QUEUED_THREAD_COUNT = 6;
    /**
     * When GameScreens reaches this state, the loop ends and the midlet either links out or is
     * destroyed.
     */
    public static final int STATE_EXIT = 39;

    /**
     * Zero disables idle detection; a positive value is the tick delta in ms above which
     * pauseGame(false) runs.
     */
    public static int idleThreshold;
    public static Object[] threadArgs;
    public static boolean needsRepaint;
    public static boolean paused;
    public static GameCanvas canvas;
    public static Display display;
    public static int canvasHeight;
    public static int canvasWidth;
    public static boolean doubleBuffer;
    private static boolean suspended;
    /**
     * Zero gives the adaptive FRAME_TIME_MS sleep; any other value gives a fixed 100 ms sleep per
     * tick.
     */
    public static int frameLimited;
    public static boolean cheatsEnabled;
    public static Image backBuffer;
    /**
     * When set at exit, the platform link opens instead of notifyDestroyed being called.
     */
    public static Game_SUPERBAT midlet;   public static String nextScreen;
    private static long lastTickTime;
    private static long tickInterval;
    private static long totalElapsed;
    public static Thread[] threads;
    public static int threadId;
    public static Thread gameThread;
    /**
     * The thread that currently runs the tick loop; a new loop claims it under the canvas lock and
     * clears it on exit.
     */
    public static Thread tickOwner;
    public static String demoUrl, demoMenu;
    public static int demoPlayLimit, demoTimeLimit, demoGameLimit;
    public static String demoInfoText, demoPlayExp, demoTimeExpPrompt;
    public static String demoUpgradePrompt, demoUpgradeUrlText;
    public static String apSubscribeText, apUnlimitedText, apUrl;
    public static String apPhoneNumberText, apPhoneNumberError;
    public static String apPhoneNumberFail, apPhoneNumberSucceed;
    public static boolean demoEnabled;
    public static String wapType, upsellUrl, upsellMenu;
    public static boolean upsellEnabled;
    public static boolean mrcEnabled;
    public static String carrierDeviceId, mrcServer;
    public static byte carrierId;
    public static int mrcGameId;
    public static int demoPlaysLeft;
    public static int demoTimeCount;
    public static String engineVersion;
    public static boolean noVibration, noSettings, ignoreNotify;
    public static String version;
    /**
     * Added to every height passed to resizeCanvas.
     */
    public static int canvasVariance;
    public static boolean settingsPending;

    static {
        idleThreshold = 0;
        threads = new Thread[QUEUED_THREAD_COUNT];
        needsRepaint = true;
        paused = true;
        backBuffer = null;
        nextScreen = null;
        frameLimited = 0;
        mrcEnabled = false;
        engineVersion = "1.0";
        noVibration = false;
        noSettings = false;
        ignoreNotify = true;
        settingsPending = false;
    }

    public static GameCanvas createCanvas() {
        canvas = new GameCanvas();
        display = Display.getDisplay(midlet);
        // Integer.parseInt throws NumberFormatException if the property is not numeric.
        canvasVariance = Integer.parseInt(midlet.getProperty("Glu-Canvas-Variance",
                "0"));
        // If doubleBuffer is already true, the first call always creates the back buffer, because
        // backBuffer starts null.
        resizeCanvas(((Displayable) canvas).getWidth(), ((Displayable) canvas)
                .getHeight());
        return canvas;
    }

    public static void loadProperties(boolean firstTime) {
        // The first pass reads only the MRC, demo and double-buffer switches, and must run before
        // the second so that demoEnabled is known there.
        if (firstTime) {
            mrcEnabled = StringUtil.parseBoolean(midlet.getProperty(
                    "Glu-Mrc-Enabled", null));
            if (mrcEnabled) {
                carrierDeviceId = midlet.getProperty("CarrierDeviceId", null);
                carrierId = Byte.parseByte(midlet.getProperty("CarrierId", "0"));
                mrcServer = midlet.getProperty("MRC-Server", null);
                // With MRC enabled and no game id property, parseInt(null) throws
                // NumberFormatException.
                mrcGameId = Integer.parseInt(midlet.getProperty(
                        "Glu-Mrc-Game-Id", null));
            }
            demoEnabled = StringUtil.parseBoolean(midlet.getProperty(
                    "Glu-Demo-Enabled", null));
            doubleBuffer = StringUtil.parseBoolean(midlet.getProperty(
                    "Glu-Use-Double-Buffer", null));
            return;
        }
        version = midlet.getProperty("MIDlet-Version", "0.0.0");
        // Each key code falls back to its default when the property is absent.
        KeyInput.keyDirA = Integer.parseInt(midlet.getProperty("Glu-Left-Key-Code", String
                .valueOf(-6)));
        KeyInput.keyDirB = Integer.parseInt(midlet.getProperty("Glu-Right-Key-Code", String
                .valueOf(-7)));
        KeyInput.keySoftCode = Integer.parseInt(midlet.getProperty("Glu-Back-Key-Code", String
                .valueOf(-8)));
        boolean softkeyReverse = StringUtil.parseBoolean(midlet.getProperty(
                "Glu-Softkey-Reverse", null));
        KeyInput.initSoftKeys(softkeyReverse);
        // The demo texts and limits are read only when the first pass enabled the demo.
        if (demoEnabled) {
            demoUrl = midlet.getProperty("Glu-Demo-URL", null);
            demoMenu = midlet.getProperty("Glu-Demo-Menu", null);
            demoPlayLimit = Integer.parseInt(midlet.getProperty("Glu-Demo-Play-Limit", "0"));
            demoTimeLimit = Integer.parseInt(midlet.getProperty("Glu-Demo-Time-Limit", "0"));
            demoGameLimit = Integer.parseInt(midlet.getProperty("Glu-Demo-Game-Limit", "0"));
            demoInfoText = midlet.getProperty("Glu-Demo-Info-Text", "");
            demoPlayExp = midlet.getProperty("Glu-Demo-Play-Exp", null);
            demoTimeExpPrompt = midlet.getProperty("Glu-Demo-Time-Exp-Prompt", null);
            demoUpgradePrompt = midlet.getProperty("Glu-Demo-Upgrade-Prompt", null);
            demoUpgradeUrlText = midlet.getProperty("Glu-Demo-Upgrade-URL-Text", null);
        }
        ignoreNotify = StringUtil.parseBoolean(midlet.getProperty("Glu-Ignore-Notify", null));
        wapType = midlet.getProperty("Glu-Wap-Type", "0");
        upsellUrl = midlet.getProperty("Glu-Upsell-URL", null);
        upsellMenu = midlet.getProperty("Glu-Upsell-Menu", null);
        upsellEnabled = StringUtil.parseBoolean(midlet.getProperty("Glu-Upsell-Enabled", null));
        noVibration = StringUtil.parseBoolean(midlet.getProperty("Glu-No-Vibration", null));
        noSettings = StringUtil.parseBoolean(midlet.getProperty("Glu-No-Settings", null));
        cheatsEnabled = StringUtil.parseBoolean(midlet.getProperty("Glu-Cheats-Enable", null));
        ResourceReader.rawStringMode = StringUtil.parseBoolean(midlet.getProperty(
                "Glu-Test-Localisation", null));
        idleThreshold = Integer.parseInt(midlet.getProperty("Glu-Idle-Threshold", "0"));
        apSubscribeText = midlet.getProperty("Glu-AP-Subscribe", null);
        apUnlimitedText = midlet.getProperty("Glu-AP-Unlimited", null);
        apUrl = midlet.getProperty("Glu-AP-URL", null);
        apPhoneNumberText = midlet.getProperty("Glu-AP-Phone-Number-Text", null);
        apPhoneNumberError = midlet.getProperty("Glu-AP-Phone-Number-Error", null);
        apPhoneNumberSucceed = midlet.getProperty("Glu-AP-Phone-Number-Succeed", null);
        apPhoneNumberFail = midlet.getProperty("Glu-AP-Phone-Number-Fail", null);
        ResourceReader.selectLocale(midlet.getProperty("Glu-Locale", null));
    }

    /**
     * The record layout is vibration and level reached (booleans), then level and level kind
     * (bytes), and must match saveSettings. A read failure deletes the store and throws. With no
     * store, vibration stays off.
     */
    public static void loadSettings() {
        boolean flag = false;
        // Store 0, record 1, holds the four settings fields followed by zero padding.
        if (RecordStoreAccess.hasStore(0)) {
            try {
                byte[] data = RecordStoreAccess.readRecord(0, 1);
                DataInputStream ds;
                SoundManager.vibrationEnabled = (ds = new DataInputStream(
                        new ByteArrayInputStream(data))).readBoolean();
                LevelState.levelLoaded = ds.readBoolean();
                LevelState.level = ds.readByte();
                LevelState.levelKind = ds.readByte();
                flag = true;
            } catch (IOException e) {
                RecordStoreAccess.deleteStore(0);
                // The store is deleted first, so the next start finds no store and uses the
                // defaults.
                throw new RuntimeException("Control:  Could not load settings");
            }
        }
        if (!(flag)) {
            SoundManager.vibrationEnabled = false;
        }
        if (demoEnabled) {
            if (RecordStoreAccess.hasStore(2)) {
                byte[] data = RecordStoreAccess.readRecord(2, 1);
                // Only the first byte is read, and it is sign-extended from a byte.
                demoPlaysLeft = data[0];
                return;
            }
            // With no demo store yet, the player gets the full play limit.
            demoPlaysLeft = demoPlayLimit;
        }
    }

    public static void saveSettings() {
        try {
            ByteArrayOutputStream bs = new ByteArrayOutputStream(512);
            DataOutputStream ds;
            (ds = new DataOutputStream(bs)).writeBoolean(SoundManager.vibrationEnabled);
            ds.writeBoolean(LevelState.levelLoaded);
            ds.writeByte(LevelState.level);
            ds.writeByte(LevelState.levelKind);
            // The record is padded to a fixed 512 bytes; the four fields use 4 bytes, leaving 508
            // zeros.
            int pad = 512 - bs.size();
            while (pad-- > 0) {
                bs.write(0);
            }
            bs.close();
            RecordStoreAccess.writeRecord(0, 1, bs.toByteArray());
            return;
        } catch (IOException e) {
            return;
        }
    }

    public static void resizeCanvas(int newWidth, int newHeight) {
        newHeight += canvasVariance;
        // The buffer is only replaced when it must grow or is missing, so shrinking keeps the
        // larger image.
        if (doubleBuffer && (newHeight > canvasHeight || newWidth > canvasWidth || backBuffer == null)) {
            backBuffer = null;
            backBuffer = Image.createImage(newWidth, newHeight);
        }
        canvasWidth = newWidth;
        canvasHeight = newHeight;
        // The camera view is updated only once tile layers exist.
        if (TileMap.layerCount
                > 0) {
            Camera.setView(canvasWidth, canvasHeight, TileMap.layerCount);
        }
    }

    private static void startGameThread() {
        // Resetting the timestamp makes the first tick after a resume measure from now, not from
        // before the pause.
        lastTickTime = System.currentTimeMillis();
        tickInterval = DEFAULT_TICK_INTERVAL_MS;
        // A thread is created only when none is recorded; a pause that keeps gameThread lets the
        // old thread go on.
        if (gameThread == null) {
            gameThread = new Thread(canvas);
            gameThread.start();
        }
    }

    public static void runGameLoop() {
        Thread currentThread = Thread.currentThread();
        synchronized (canvas) {
            // Only the current game thread waits, polling every 50 ms, for an earlier loop to
            // release ownership; any other caller returns at once.
            while (tickOwner != null) {
                if (gameThread != currentThread) {
                    return;
                }
                RandomUtil.sleep(50L);
            }
            tickOwner = currentThread;
        }
        // The loop ends as soon as gameThread stops being this thread, which exit, pauseGame(true)
        // and a failed paint all cause.
        while (gameThread == tickOwner) {
            try {
                long curTime;
                while ((curTime = System
                        .currentTimeMillis()) - lastTickTime < TICK_SLEEP_MS) {}
                long delta = curTime - lastTickTime;
                lastTickTime = curTime;
                // With idle detection off, a stall is replaced by the previous interval: a 5000 ms
                // gap after 30 ms ticks counts as 30.
                if (delta > DEFAULT_TICK_INTERVAL_MS) {
                    if (idleThreshold <= 0) {
                        delta = tickInterval;
                    }
                }
                tickInterval = delta;
                // pauseGame(false) stops sound and input but leaves paused false, so ticks go on.
                if (idleThreshold > 0) {
                    if (delta > idleThreshold) {
                        pauseGame(false);
                    }
                }
                if (paused) {
                    RandomUtil.sleep(50L);
                } else if (suspended) {
                    RandomUtil.sleep(50L);
                } else {
                    synchronized (midlet) {
                        // Keys gathered since the last tick are taken as this tick's input, and
                        // the pending set is emptied for the next one.
                        KeyInput.currentKeys = KeyInput.pendingKeys;
                        KeyInput.pendingKeys = 0;
                        GameScreens.updateState((int) delta);
                    }
                    if (GameScreens.screenState == STATE_EXIT) {
                        gameThread = null;
                        if (nextScreen != null) {
                            GameCanvas
                                    .launchPlatformLink(midlet, nextScreen);
                        } else {
                            SoundManager.stopAll();
                            midlet.notifyDestroyed();
                        }
                    }
                }
                // Keys are cleared every tick, so input reaches at most one update.
                KeyInput.currentKeys = 0;
                if (!paused) {
                    needsRepaint = true;
                    ((Canvas) canvas).repaint();
                    ((Canvas) canvas).serviceRepaints();
                }
                long sleepTime = 100L;
                if (frameLimited == 0) {
                    // A tick slower than 67 ms gives a sleep of 0, so no sleep happens.
                    sleepTime = Math.max(
                            FRAME_TIME_MS - delta, 0L);
                }
                totalElapsed += delta;
                if (sleepTime > 0)
                    RandomUtil.sleep(sleepTime);
            } catch (Throwable ex) {
                // The loop goes on with the next tick, but the failure is reported.
                ex.printStackTrace();
            }
        }
        // Release ownership so a newly started game thread can claim the loop.
        tickOwner = null;
    }

    public static void paintFrame(Graphics g) {
        // Frames are drawn only after the loop has asked for one, so extra system repaints do
        // nothing.
        if (!needsRepaint) {
            return;
        }
        try {
            Graphics graphicsRef;
            if (doubleBuffer && backBuffer != null) {
                graphicsRef = backBuffer.getGraphics();
            } else {
                graphicsRef = g;
            }
            synchronized (midlet) {
                GameScreens.render(graphicsRef);
                KeyInput.renderSoftKeys(graphicsRef);
                // States of 100 and above draw the camera background along the bottom edge, on top
                // of the screen.
                if (GameScreens.screenState >= 100) {
                    if (Camera.active) {
                        ScreenUtil.resetClip(graphicsRef);
                        Camera.background.draw(graphicsRef, 0, canvasHeight
                                - Camera.background.getHeight());
                    }
                }
            }
            if (doubleBuffer && backBuffer != null) {
                // The finished back buffer is copied to the screen in one draw.
                g.drawImage(backBuffer, 0, 0, 0);
            }
            needsRepaint = false;
            return;
        } catch (Exception exception) {
            // A paint failure stops the game loop at its next check.
            gameThread = null;
        }
    }

    public static void setSuspended(boolean flag) {
        suspended = flag;
    }

    /**
     * With resetThread true, the loop ends and the game is marked paused; with false, only sound,
     * keys and input are stopped. Once the game is already paused, only sound is stopped.
     */
    public static void pauseGame(boolean resetThread) {
        SoundManager.stopAll();
        if (!paused) {
            if (resetThread) {
                gameThread = null;
                paused = true;
                ResourceReader.loadingPaused = true;
            }
            KeyInput.resetKeys();
            GameScreens.inputBlocked = true;
        }
    }

    public static void resumeGame() {
        if (paused) {
            paused = false;
            ResourceReader.loadingPaused = false;
            // The loop restarts with a fresh timestamp, so the time spent paused is not counted as
            // a tick delta.
            startGameThread();
            System.currentTimeMillis();
        }
    }

    public static void startThread(int id, Object[] args) {
        // The id and args are left in static fields rather than handed to the thread; an id of 6
        // or more throws ArrayIndexOutOfBoundsException.
        threadId = id;
        threadArgs = args;
        threads[id] = new Thread(midlet);
        threads[id].start();
    }

}
