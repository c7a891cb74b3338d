/*
 * Places and draws a tiled sprite for a component whose attributes hold an x and y offset
 * (handle+1, +2), per-axis tiling switches (+3, +4), scroll factors in 1/1024 units (+5, +6) and
 * the sprite slot (+7). placeSprite allocates a slot on first use or after releaseSprite and sets
 * its offsets. paintTiled repeats the slot across the view, shifted by the object's scaled
 * distance from the camera. releaseSprite frees the slot and stores -32767.
 */
import javax.microedition.lcdui.Graphics;

public final class SpriteLayout {

    public static final void placeSprite(int handle) {
        int index;
        // 0 and -32767 both mean no slot is held yet.
        if ((index = getSpriteId(handle)) == 0 || index == -32767) {
            index = SpriteSlots.allocateSlot();
            setSpriteId(handle, index);
        }

        SpriteSlots.setSlotValues(index, getOffsetX(handle), getOffsetY(handle));
    }

    public static final void paintTiled(ScreenObject obj, int handle, Graphics g) {
        int stepY, startY, stepX = getStepX(handle);
        stepY = getStepY(handle);

        int cx = TileMap.tileToPixel(obj.x);
        int cy = TileMap.tileToPixel(obj.y);
        int index = SpriteLayout.getSpriteId(handle);
        int tileW = SpriteSlots.getBoundsW(index);
        int tileH = SpriteSlots.getBoundsH(index);
        int scrollX = Camera.getScrollX();
        int scrollY = Camera.getScrollY();
        int dx = cx - scrollX;
        int dy = cy - scrollY;
        // Factor 1024 moves tiles one-for-one with the object's screen offset; dx 300 with factor
        // 512 gives offX 150.
        int offX = (dx * stepX) >> 10;
        int offY = (dy * stepY) >> 10;

        int modX = offX % tileW;
        int modY = offY % tileH;

        int startX = modX - tileW;
        startY = modY - tileH;
        int vw = Camera.getViewWidth();


        int vh = Camera.getViewHeight();
        int halfW = tileW >> 1;

        // Java's % keeps the sign of offX, so these loops also bring negative remainders into
        // range. Example: tileW 64, offX 150 gives modX 22, startX -42, then 22; columns follow at
        // 86, 150 and so on below vw+32.
        while (startX <= -halfW) {
            startX += tileW;
        }
        while (startY <= 0) {
            startY += tileH;
        }

        int endX = vw + halfW;
        int endY = vh + tileH;

        // a zero repeat setting draws a single tile on that axis
        if (SpriteLayout.getTileWidth(handle) == 0) {
            endX = halfW + 1;
            startX = halfW;
        }

        if (SpriteLayout.getTileHeight(handle) == 0) {
            endY = tileH + 1;
            startY = tileH;
        }


        while (startY < endY) {

            for (int itr = startX; itr < endX; itr += tileW) {

                SpriteSlots.drawSlot(index, itr, startY, g);
            }


            startY += tileH;
        }
    }

    public static final void releaseSprite(int handle) {
        int index;
        SpriteSlots.freeSlot(index = getSpriteId(handle));
        setSpriteId(handle, -32767);
    }

    private static int getOffsetX(int handle) {
        return ScreenObject.attributes[handle + 1];
    }

    private static int getOffsetY(int handle) {
        return ScreenObject.attributes[handle + 2];
    }

    private static int getTileWidth(int handle) {
        return ScreenObject.attributes[handle + 3];
    }

    private static int getTileHeight(int handle) {
        return ScreenObject.attributes[handle + 4];
    }

    private static int getStepX(int handle) {
        return ScreenObject.attributes[handle + 5];
    }

    private static int getStepY(int handle) {
        return ScreenObject.attributes[handle + 6];
    }

    public static final int getSpriteId(int handle) {
        return ScreenObject.attributes[handle + 7];
    }

    private static void setSpriteId(int handle, int value) {
        ScreenObject.attributes[handle + 7] = value;
    }
}
