/**
 * Helpers set, clear and test one bit of an int, where bit is a bit position rather than a mask.
 * The three mark methods share static state: each stores the pointer coordinates in lastX and
 * lastY and sets one bit of flags. A press sets bit 1 (mask 2), a drag sets bit 2 (mask 4) and a
 * release sets bit 3 (mask 8).
 */
public final class BitFlags {

    public static final int POINTER_DOWN = 2;
    public static final int POINTER_PRESSED = 1;
    public static final int POINTER_RELEASED = 3;
    public static int lastX;
    public static int lastY;
    public static int flags;

    public BitFlags() {
    }

    public static final int setBit(int value, int bit) {
        // Java uses only the low five bits of the shift count, so bit 32 acts like bit 0.
        return value | 1 << bit;
    }

    public static final int clearBit(int value, int bit) {
        return value & ~(1 << bit);
    }

    public static final boolean testBit(int value, int bit) {
        if ((value & 1 << bit) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Each mark records the latest pointer position whatever its type. The bits accumulate and are never
     * cleared in this class.
     */
    public static void markDragged(int x, int y) {
        lastX = x;
        lastY = y;
        flags = setBit(flags, POINTER_DOWN);
    }

    public static void markPressed(int x, int y) {
        lastX = x;
        lastY = y;
        flags = setBit(flags, POINTER_PRESSED);
    }

    public static void markReleased(int x, int y) {
        lastX = x;
        lastY = y;
        flags = setBit(flags, POINTER_RELEASED);
    }

}
