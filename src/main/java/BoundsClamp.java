/**
 * Keeps an object inside the map by shifting x and y so that its box stays within the map's
 * fixed-point width and height. The box is centred on x and extends up from y, and its size comes
 * from component 16, or 0 by 0 without it.
 */
public final class BoundsClamp {
    public static final int updateLimit = ScreenObject.BASE_SIZE;

    public static final void clampToBounds(ScreenObject obj, int index) {
        int x = obj.x, y = obj.y;
        int linkSlot = obj.find(16);
        int w = 0, h = 0;
        if (linkSlot != -1) {
            w = BodySize.getWidth(linkSlot);
            h = BodySize.getHeight(linkSlot);
        }
        int left = x - (w >> 1);
        int right = x + (w >> 1);
        int top = y - h;
        int bottom = y;
        if (left < 0) x = w >> 1;
        if (right > TileMap.getFixedMapWidth()) x = TileMap.getFixedMapWidth() - (w >> 1);
        if (top < 0) y = h;
        if (bottom > TileMap.getFixedMapHeight()) {
            // Flag A clamps to the bottom and takes precedence over flag B, which sends message
            // 306 instead. With neither flag set, the object stays below the map.
            if (getFlagA(index) == 1) {
                y = TileMap.getFixedMapHeight();
            } else if (getFlagB(index) == 1) {
                ObjectRegistry.dispatch(ObjectRegistry.indexOf(obj.slotIndex), 306);
            }
        }
        obj.x = x;
        obj.y = y;
    }

    private static int getFlagA(int i) {return ScreenObject.attributes[i + 1];}
    private static int getFlagB(int i) {return ScreenObject.attributes[i + 2];}
}
