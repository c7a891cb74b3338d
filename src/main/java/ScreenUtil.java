/*
 * Fills or clips to the full canvas rectangle, taking its size from GameEngine's canvas width and
 * height.
 */
import javax.microedition.lcdui.Graphics;

public final class ScreenUtil
{
    public static void fillScreen(Graphics g, int color)
    {
        g.setColor(color);
        g.fillRect(0, 0, GameEngine.canvasWidth, GameEngine.canvasHeight);
    }

    public static void resetClip(Graphics g)
    {
        g.setClip(0, 0, GameEngine.canvasWidth, GameEngine.canvasHeight);
    }
}
