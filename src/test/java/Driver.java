import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs the game as its loop does, one 50 ms tick at a time: keys reach KeyInput through the
 * canvas's key handlers, GameScreens updates, and the frame is painted onto an image.
 */
public final class Driver {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = Canvas.KEY_STAR;
    public static Game_SUPERBAT midlet;
    static Graphics g;

    /**
     * Reads the JAD's properties, which a test may then change before booting, and points its
     * licence and billing addresses at a stand-in server of the test's own, on a free port.
     */
    public static void jad() throws Exception {
        if (Emu.props.isEmpty()) {
            Emu.props.load(new java.io.FileInputStream("src/main/jad/game.jad"));
            int port = StandInServer.start(0).getAddress().getPort();
            Emu.props.setProperty("MRC-Server", "http://127.0.0.1:" + port + "/licence");
            Emu.props.setProperty("Glu-AP-URL", "http://127.0.0.1:" + port + "/billing?");
        }
    }

    /**
     * Starts the MIDlet as the phone does, behind its licence check, and waits for the check to
     * hand over to the game; then takes the game loop's place, so that the test ticks it.
     */
    public static void boot() throws Exception {
        Emu.setUp();
        jad();
        midlet = new Game_SUPERBAT();
        g = Image.createImage(GameEngine.canvasWidth, GameEngine.canvasHeight).getGraphics();
        midlet.startApp();
        for (int i = 0; i < 3000 && GameEngine.gameThread == null; i++) {
            Thread.sleep(10);                       // until the check has started the loop
        }
        GameEngine.pauseGame(true);
        while (GameEngine.tickOwner != null) {
            Thread.sleep(10);
        }
        resume();
    }

    /** What GameEngine.resumeGame does, but the loop's thread: the test ticks in its place. */
    public static void resume() {
        GameEngine.paused = false;
        ResourceReader.loadingPaused = false;
    }

    /** Boots, answers the sound question with no, and waits for the main menu. */
    public static void bootToMenu() throws Exception {
        boot();
        until(33);
        choose("No");
        until(22);
    }

    public static void step() {
        synchronized (midlet) {
            KeyInput.currentKeys = KeyInput.pendingKeys;
            KeyInput.pendingKeys = 0;
            GameScreens.updateState(50);
            KeyInput.currentKeys = 0;
            GameEngine.needsRepaint = true;
        }
        if (GameScreens.screenState == GameEngine.STATE_EXIT) {
            // the loop's last pass: open the link, or end the MIDlet
            if (GameEngine.nextScreen != null) {
                GameCanvas.launchPlatformLink(midlet, GameEngine.nextScreen);
            } else {
                midlet.notifyDestroyed();
            }
            return;
        }
        GameEngine.paintFrame(g);
    }

    /** Holds a key for two ticks, as typing on a keypad does. */
    public static void type(int keyCode) {
        GameEngine.canvas.keyPressed(keyCode);
        step();
        step();
        GameEngine.canvas.keyReleased(keyCode);
        step();
    }


    public static void press(int keyCode) {
        GameEngine.canvas.keyPressed(keyCode);
        GameEngine.canvas.keyReleased(keyCode);
        step();
    }

    public static void tap(int x, int y) {
        GameEngine.canvas.pointerPressed(x, y);
        GameEngine.canvas.pointerReleased(x, y);
        step();
    }

    /** Ticks until the screen state is reached, waiting for loader threads as the loop would. */
    public static void until(int state) throws InterruptedException {
        for (int i = 0; i < 2000 && GameScreens.screenState != state; i++) {
            step();
            Thread.sleep(1);
        }
        assertEquals(state, GameScreens.screenState);
    }

    /** Presses back once the screen has settled, as back is ignored while a menu slides in. */
    public static void back() {
        settle();
        press(RIGHT_SOFT);
    }

    /** Ticks until menus have stopped sliding in. */
    public static void settle() {
        for (int i = 0; i < 40; i++) step();
    }

    /** Moves the list's focus to the item with this text and selects it. */
    public static void choose(String item) {
        settle();
        for (int i = 0; i < 20 && !item.equals(ListMenu.getSelectedItem()); i++) {
            press(DOWN);
        }
        assertEquals(item, ListMenu.getSelectedItem());
        press(FIRE);
    }

    /** From the main menu: a new game on the left side, through its briefing, into the level. */
    public static void newGame() throws Exception {
        toBriefing();
        intoLevel();
    }

    /** From the main menu: a new game on the left side, up to its briefing. */
    public static void toBriefing() throws Exception {
        choose("New Game");
        until(40);
        settle();
        press(LEFT);
        press(FIRE);
        until(45);
        settle();
    }

    /** Back to the main menu from play (through the pause menu) or from any other screen. */
    public static void backToMenu() throws Exception {
        if (GameScreens.screenState >= 100) {
            press(RIGHT_SOFT);
            choose("Main Menu");
            choose("Yes");
        }
        for (int i = 0; i < 10 && GameScreens.screenState != 22; i++) {
            back();
        }
        if (GameScreens.screenState == 36) {
            press(FIRE);                            // the expired demo goes back to the menu
        }
        until(22);
        settle();
    }

    /** From a briefing: confirms it and the demo's info screen, and waits for the level. */
    public static void intoLevel() throws Exception {
        press(FIRE);
        if (GameScreens.screenState == 30) {
            step();
        }
        if (GameScreens.screenState == 34) {
            settle();
            press(FIRE);
        }
        untilPlaying();
    }

    /** Ticks until the level has loaded and its camera is on. */
    public static void untilPlaying() throws InterruptedException {
        for (int i = 0; i < 2000 && !(GameScreens.screenState >= 100 && Camera.active); i++) {
            step();
            Thread.sleep(1);
        }
        assertTrue(GameScreens.screenState >= 100 && Camera.active);
        step();                                     // spends the keys pressed in the menus
        step();
    }

    /** The object of the first registry row linked to this type, or null. */
    public static ScreenObject find(int type) {
        int row = ObjectRegistry.findByType(type);
        return row == -1 ? null : ScreenObject.getObject(ObjectRegistry.getId(row));
    }

    /** Holds a key down for some ticks. */
    public static void hold(int keyCode, int ticks) {
        GameEngine.canvas.keyPressed(keyCode);
        for (int i = 0; i < ticks; i++) step();
        GameEngine.canvas.keyReleased(keyCode);
        step();
    }

    public static String text(int entry) {
        return ResourceReader.getString(0x21FF0000 + entry);
    }
}
