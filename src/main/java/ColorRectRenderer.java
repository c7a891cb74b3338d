import javax.microedition.lcdui.Graphics;

/**
 * Fills a rectangle whose bounds sit in the attribute block at offsets +1 to +4.
 */
public final class ColorRectRenderer {

    /**
     * Fetches key 51 from the object's key-value table to get the color.
     * Rectangle layout: attributes[base+1]=x, [+2]=y, [+3]=width, [+4]=height.
     * Draws filled rectangle via TextCache if size > 0.
     *
     * @param obj    source object holding key-value pairs
     * @param offset base index into packed attributes array
     * @param g      graphics context for canvas rendering
     */
    public static final void draw(ScreenObject obj, int offset, Graphics g) {
        int index;
        int red;
        int green;
        int blue;

        // Nothing is drawn when the object has no key 51.
        if ((index = obj.valueOf(51)) != -1) {
            red = SlotReader.getSlot(index);
            green = SlotReader.getSlot2(index);
            blue = SlotReader.getSlot3(index);
            // Slot 4 only gates drawing; the rectangle size comes from the attribute block.
            if (SlotReader.getSlot4(index) > 0) {
                TextCache.fillRect(g,
                    getX(offset),
                    getY(offset),
                    getWidth(offset),
                    getHeight(offset),
                    TextCache.packRgb(red, green, blue));
            }
        }
    }

    private static int getX(int offset) {
        return ScreenObject.attributes[offset + 1];
    }

    private static int getY(int offset) {
        return ScreenObject.attributes[offset + 2];
    }

    private static int getWidth(int offset) {
        return ScreenObject.attributes[offset + 3];
    }

    /**
     * Writes the same offsets that draw reads.
     */
    public static final void setWidth(int offset, int value) {
        ScreenObject.attributes[offset + 3] = value;
    }

    private static int getHeight(int offset) {
        return ScreenObject.attributes[offset + 4];
    }

    public static final void setHeight(int offset, int value) {
        ScreenObject.attributes[offset + 4] = value;
    }
}
