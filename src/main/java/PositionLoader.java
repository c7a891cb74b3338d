/**
 * Sets x and y from data[p] and data[p + 1], each shifted left 10 bits, so 3 becomes 3072.
 */
public final class PositionLoader {

    public final static void applyPosition(ScreenObject obj, int p, short[] data) {
        short xv = data[p];
        short yv = data[p + 1];
        int loadedX = xv << 10;
        int loadedY = yv << 10;
        obj.x = loadedX;
        obj.y = loadedY;
    }
}
