/*
 * Stores widget fields in ScreenObject.attributes at slots wIdx + 1 through wIdx + 11 and draws a
 * widget as three nested filled rectangles. Layout code writes the fields through the setters.
 * drawWidget reads them back and offsets the widget by its object's tile position minus the camera
 * scroll. It then draws a frame, a background and a progress fill.
 */
import javax.microedition.lcdui.Graphics;

public final class WidgetData
{
    public static final void drawWidget(ScreenObject reg, int wIdx, Graphics g)
    {
        int origX = TileMap.tileToPixel(reg.x) - Camera.getScrollX();
        int origY = TileMap.tileToPixel(reg.y) - Camera.getScrollY();

        int x = origX + getX(wIdx);
        int y = origY + getY(wIdx);

        int wdt = getWidth(wIdx);
        int hgt = getHeight(wIdx);

        // The outer rectangle uses the value in the text-color slot.
        TextCache.fillRect(g, x, y, wdt, hgt, getTextColor(wIdx));

        int progress = getProgress(wIdx);

        int pad = getPadding(wIdx);

        // Padding insets the background horizontally and the border insets it vertically.
        wdt = wdt - (pad << 1);
        x  += pad;

        int border = getBorder(wIdx);

        hgt -= (border << 1);
        y   += border;

        TextCache.fillRect(g, x, y, wdt, hgt, getBackColor(wIdx));

        // The fill is inset by padding again on every side.
        x += pad;
        y += pad;

        // progress is a percentage shifted left by 10 bits
        wdt = wdt * progress >> 10;

        // Example: width 120, height 12, padding 1, border 1 and progress 51200 give a background
        // of 118 by 10 and a fill of 118 * 50 / 100 - 2 = 57 by 8.
        wdt = wdt / 100 - (pad << 1);

        hgt -= pad << 1;

        TextCache.fillRect(g, x, y, wdt, hgt, getFillColor(wIdx));
    }

    /**
     * Each getter and setter pair addresses one fixed slot after wIdx; slot wIdx itself is not
     * touched here.
     */
    private static int getX(int wIdx)
    {
        return ScreenObject.attributes[(wIdx + 1)];
    }

    public static final void setX(int wIdx, int x)
    {
        ScreenObject.attributes[(wIdx + 1)] = x;
    }

    private static int getY(int wIdx)
    {
        return ScreenObject.attributes[(wIdx + 2)];
    }

    public static final void setY(int wIdx, int y)
    {
        ScreenObject.attributes[(wIdx + 2)] = y;
    }

    private static int getWidth(int wIdx)
    {
        return ScreenObject.attributes[(wIdx + 3)];
    }

    public static final void setWidth(int wIdx, int w)
    {
        ScreenObject.attributes[(wIdx + 3)] = w;
    }

    private static int getHeight(int wIdx)
    {
        return ScreenObject.attributes[(wIdx + 4)];
    }

    public static final void setHeight(int wIdx, int h)
    {
        ScreenObject.attributes[(wIdx + 4)] = h;
    }

    private static int getPadding(int wIdx)
    {
        return ScreenObject.attributes[(wIdx + 5)];
    }

    public static final void setPadding(int wIdx, int padding)
    {
        ScreenObject.attributes[(wIdx + 5)] = padding;
    }

    private static int getBorder(int wIdx)
    {
        return ScreenObject.attributes[(wIdx + 6)];
    }

    public static final void setBorder(int wIdx, int border)
    {
        ScreenObject.attributes[(wIdx + 6)] = border;
    }

    private static int getProgress(int wIdx)
    {
        return ScreenObject.attributes[(wIdx + 7)];
    }

    public static final void setProgress(int wIdx, int progress)
    {
        ScreenObject.attributes[(wIdx + 7)] = progress;
    }

    private static int getBackColor(int wIdx)
    {
        return ScreenObject.attributes[(wIdx + 8)];
    }

    public static final void setBackColor(int wIdx, int color)
    {
        ScreenObject.attributes[(wIdx + 8)] = color;
    }

    private static int getFillColor(int wIdx)
    {
        return ScreenObject.attributes[(wIdx + 9)];
    }

    public static final void setFillColor(int wIdx, int color)
    {
        ScreenObject.attributes[(wIdx + 9)] = color;
    }

    private static int getTextColor(int wIdx)
    {
        return ScreenObject.attributes[(wIdx + 10)];
    }

    public static final void setTextColor(int wIdx, int color)
    {
        ScreenObject.attributes[(wIdx + 10)] = color;
    }

    /**
     * Unlike the other getters this one is public, since PanelLayout reads the value back to step
     * its color pulse.
     */
    public static final int getValue(int wIdx)
    {
        return ScreenObject.attributes[(wIdx + 11)];
    }

    public static final void setValue(int wIdx, int value)
    {
        ScreenObject.attributes[(wIdx + 11)] = value;
    }
}
