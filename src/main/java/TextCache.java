/*
 * Holds the three game fonts and turns resource texts into wrapped lines that are drawn a page at
 * a time. loadText fetches a string, wraps it with a font's wrapLines and keeps the result in
 * textCache. cachedKey, currentText and visibleCount remember the last text, so drawTextLines and
 * isAtEnd reuse it until another id or a number argument arrives. initFonts must run before
 * drawing, and textCache must be non-null before loadText runs.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextCache
{
    public static BitmapFont[] fonts = new BitmapFont[3];
    private static int cachedKey = -1;
    private static char[][] currentText;
    private static int visibleCount = 0;
    public static Hashtable textCache;

    public static final int packRgb(int r, int g, int b)
    {
        // Each channel is masked to 8 bits, so packRgb(65, 109, 156) is 0x416D9C and a channel of
        // 256 becomes 0.
        return (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h, int color)
    {
        ScreenUtil.resetClip(g);

        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    public static void fillRectRgb(Graphics g, int x, int y, int w, int h, int r, int gb, int b)
    {
        ScreenUtil.resetClip(g);

        g.setColor(packRgb(r, gb, b));
        g.fillRect(x, y, w, h);
    }

    /**
     * True when a page starting at line offset would reach the last line, as with 10 lines, 4
     * visible and offset 6; the fourth argument is used as the wrap width.
     */
    public static final boolean isAtEnd(int fontIdx, int textId, int offset, int cursorY, int h)
    {
        if (cachedKey != textId)
        {
            loadText(fontIdx, textId, cursorY, h, -1);
        }

        if (visibleCount + offset >= currentText[1].length)
        {
            return true;
        }

        return false;
    }

    public static void initFonts(boolean hiRes)
    {
        // The low-res path shares one system-font renderer, drawn in white, across all three
        // slots.
        if (!hiRes)
        {
            fonts[0] = new BitmapFont();
            fonts[0].setFont(Font.getDefaultFont(), 0xFFFFFF, 0);

            for (int i = 1; i < 3; )
            {
                fonts[i] = fonts[0]; i++;
            }
        }
        else
        {
            for (int i = 0; i < 3; )
            {
                fonts[i] = new BitmapFont(); i++;
            }

            fonts[0].load(33555154, 50332374);
            fonts[1].load(33555156, 50332368);
            fonts[2].load(33555148, 50332369);
        }
    }

    public static void drawNumber(Graphics g, int num, int x, int y)
    {
        ScreenUtil.resetClip(g);

        String numStr = StringUtil.replaceAll(ResourceReader.getString(570360517), "%i", new StringBuffer().append(num).append("").toString());

        // Anchor 40 is BOTTOM | RIGHT, so the number ends at x and sits above y.
        fonts[2].drawString(g, numStr, x, y, 40);
    }

    public static void drawTextLines(Graphics g, int cx, int cy, int cw, int ch,
                                     int fontIdx, int textId, int offset, int wdt, int align, int numArg)
    {
        if (cachedKey != textId || numArg != -1)
        {
            loadText(fontIdx, textId, cw, ch, numArg);
        }

        int clipX = cx;

        int anchor = align | wdt;

        int y = cy;

        // Lines are drawn from offset for at most visibleCount, stopping at the last line.
        int lineEnd = Math.min(offset + visibleCount, currentText[1].length);

        for (int i = offset; i < lineEnd; i++)
        {
            ScreenUtil.resetClip(g);

            char[] text    = currentText[0];
            char[] lineOff = currentText[1];
            char[] lineLen = currentText[2];

            if (wdt == 1)
            {
                // Align value 1 centres each line on the box's middle column.
                cx = clipX + (cw >> 1);
            }

            fonts[fontIdx].drawClipped(
                g,
                text,
                lineOff[i],
                lineLen[i],
                cx,
                y,
                clipX,
                cy,
                cw,
                ch,
                anchor);

            y += fonts[fontIdx].lineHeight;

            // cy moves down with y, so the clip top passed to drawClipped follows each line.
            cy += fonts[fontIdx].lineHeight;
        }

        ScreenUtil.resetClip(g);
    }

    public static final int lineHeight(int fontIdx)
    {
        return fonts[fontIdx].lineHeight;
    }

    private static final void loadText(int fontIdx, int textId, int cw, int ch, int numArg)
    {
        cachedKey = textId;

        Integer key = new Integer(textId);
        Object obj = textCache.get(key);

        if (obj != null)
        {
            currentText  = (char[][])obj;
            // A cache hit keeps the wrap width of the first load, so a different cw has no effect.
            visibleCount = Math.min(currentText[1].length, ch / lineHeight(fontIdx));

            if (visibleCount == 0)
            {
                visibleCount++;
            }
        }
        else
        {
            String str = ResourceReader.getString(570360080 + textId);

            if (numArg != -1)
            {
                str = StringUtil.replaceAll(str, "%i", new StringBuffer().append(numArg).append("").toString());
            }

            currentText = fonts[fontIdx].wrapLines(str, cw);

            // texts with a substituted number are not cached
            if (numArg == -1)
            {
                textCache.put(new Integer(textId), currentText);
            }

            // visibleCount is the number of lines that fit the height, at least 1; a height of 50
            // with line height 12 shows 4.
            visibleCount = Math.min(currentText[1].length, ch / lineHeight(fontIdx));

            if (visibleCount == 0)
            {
                visibleCount++;
            }
        }
    }
}
