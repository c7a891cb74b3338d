/*
 * Drives per-frame update and paint of the playing screen. setScreen resets timing, menus and
 * sound, and for screen 100 it also loads a level. updateFrame runs touch input, then the object
 * update, and returns the value the update left in CommandHandler.screenId. paintFrame draws two
 * layer passes interleaved with two object passes. painting is false while either method is
 * working.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class GameLoop {
    public static int frameCounter;
    public static int tickAccumulator;
    /**
     * Average deltaTime over the last 16 frames, capped at 67 and reset to 67 by setScreen; passed
     * to ObjectRegistry.update.
     */
    public static int frameRate;
    public static boolean painting     = true;

    public static void setScreen(int screen) {
        frameCounter   = 0;
        tickAccumulator = 0;
        frameRate       = 67;
        ListMenu.active = false;
        SoundManager.stopAll();
        SoundManager.releaseSound(184550005);
        if (screen == 101) KeyInput.configureSoftKeys(16);
        if (screen == 100) {
            TextCache.textCache = new Hashtable<>();
            // In score mode the selected level is entered, otherwise level 0.
            if (GameScreens.scoreMode)
                GameLoader.enterLevel(GameScreens.selectedIndex);
            else
                GameLoader.enterLevel(0);
            KeyInput.configureSoftKeys(0);
        }
    }

    public static int updateFrame(int deltaTime) {
        // Updates run only while key bit 2097152 is clear and input is not blocked. Otherwise the
        // state is pushed and 32 is returned, except that a blocked screen with
        // KeyInput.inputLocked is just unblocked and returns 0.
        if (!KeyInput.hasKeyBit(2097152) && !GameScreens.inputBlocked) {
            if (GameLoader.pending) return 0;
            painting = false;
            tickAccumulator += deltaTime;
            frameCounter++;
            // average frame time over 16 frames, capped at 67
            if (frameCounter >= 16) {
                // Deltas summing to 800 over 16 frames give 50; a sum of 1280 gives 80, which is
                // capped to 67.
                frameRate = tickAccumulator >> 4;
                tickAccumulator = 0;
                frameCounter = 0;
                if (frameRate > 67) frameRate = 67;
            }
            if (!GameLoader.pending)
                if ((GameEngine.cheatsEnabled) && ((KeyInput.heldKeys & 0x800) != 0)) {
                    LevelState.setLevel(GameLoader.currentSetting + 1);
                    GameLoader.enterLevel(GameLoader.currentSetting + 1);
                    KeyInput.clearHeld();
                }
            // Touch input runs before activeFlags is refreshed, so new presses are compared
            // against the previous frame's held keys.
            ActionInput.applyTouchInput(Camera.fadeStep);
            ActionInput.setActiveFlags(KeyInput.heldKeys);
            // Cleared before the update, so the result is 0 unless the object update sets it.
            CommandHandler.screenId = 0;
            ObjectRegistry.update(frameRate);
            int result = CommandHandler.screenId;
            painting = true;
            return result;
        }
        if ((GameScreens.inputBlocked) && (KeyInput.inputLocked)) {
            GameScreens.inputBlocked = false;
            return 0;
        }
        GameScreens.pushState();
        return 32;
    }

    public static void paintFrame(Graphics g) {
        painting = false;
        if (Camera.active) {
            g.setColor(Camera.fadeColor);
            g.fillRect(0, 0, GameEngine.canvasWidth, GameEngine.canvasHeight);
        }
        Camera.paintLayers(g, true);
        ObjectRegistry.paint(g, 4, 100);
        Camera.paintLayers(g, false);
        ObjectRegistry.paint(g, 0, 3);
        painting = true;
    }
}
