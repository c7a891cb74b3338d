// mixes bits of a value using the key as a shift selector
public final class BitMixer {

    public static int mixBits(int value, int key) {
        int b0 = value & 0x4;
        int b1 = (value << (key >> 0x2)) & 0x2;
        int b2 = (value >> (key >> 0x2)) & 0x1;
        return key ^ (b0 | b1 | b2);
    }
}
