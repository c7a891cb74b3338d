public final class BitFlags {

    private static final int BIT_FLAG_2 = 2;
    private static final int BIT_FLAG_1 = 1;
    private static final int BIT_FLAG_3 = 3;
    public static int lastX;
    public static int lastY;
    public static int flags;

    public BitFlags() {
    }

    /**
     * The bit should be 0 to 31. Java masks the shift count, so 32 acts as 0.
     */
    public static final int setBit(int value, int bit) {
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
     * Each mark records the latest position whatever its type. The bits accumulate and are never
     * cleared in this class.
     */
    public static void markType2(int x, int y) {
        lastX = x;
        lastY = y;
        flags = setBit(flags, BIT_FLAG_2);
    }

    public static void markType1(int x, int y) {
        lastX = x;
        lastY = y;
        flags = setBit(flags, BIT_FLAG_1);
    }

    public static void markType3(int x, int y) {
        lastX = x;
        lastY = y;
        flags = setBit(flags, BIT_FLAG_3);
    }

}
