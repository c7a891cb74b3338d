/*
 * Connects the platform's full-screen canvas callbacks to the game's static handlers. Visibility
 * changes pause or resume the game through GameEngine unless GameEngine.ignoreNotify is set. Key
 * and pointer events are only recorded into KeyInput and BitFlags, for the game loop to read on
 * its next frame. Painting, resizing, command selection and the Runnable body are each passed
 * straight to GameEngine or KeyInput.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {
    public GameCanvas() {
        setFullScreenMode(true);
    }

    public final void hideNotify() {
        if (!GameEngine.ignoreNotify)
            GameEngine.pauseGame(true);
    }

    public final void showNotify() {
        if (!GameEngine.ignoreNotify)
            GameEngine.resumeGame();
    }

    public final void keyPressed(int keyCode) {
        KeyInput.onKey(keyCode, true);
    }

    public final void keyReleased(int keyCode) {
        KeyInput.onKey(keyCode, false);
    }

    /**
     * Any exception from opening the link is discarded, so the caller gets no sign of failure.
     */
    public static void launchPlatformLink(MIDlet mid, String key) {
        try {
            SoundManager.openPlatformLink(mid, key);
        } catch (Exception e) {}
    }

    public final void run() {
        GameEngine.runGameLoop();
    }

    public final void paint(Graphics g) {
        GameEngine.paintFrame(g);
    }

    public final void commandAction(Command cmd, Displayable s) {
        KeyInput.applyCommandPriority(cmd);
    }

    public final void sizeChanged(int w, int h) {
        GameEngine.resizeCanvas(w, h);
    }

    /**
     * Pointer drag, press and release are recorded at the pointer position.
     */
    public final void pointerDragged(int x, int y) {
        // Only the position and flag are stored; ActionInput.applyTouchInput interprets them
        // during the next update.
        BitFlags.markDragged(x, y);
    }

    public final void pointerPressed(int x, int y) {
        BitFlags.markPressed(x, y);
    }

    public final void pointerReleased(int x, int y) {
        BitFlags.markReleased(x, y);
    }
}
