// swaps a region of bytes beginning at offset 41 between two buffers,
// or overlays a src buffer into a copy of dest at offset 41
public final class ByteSwapper {

    public static void swapBytesAt41(byte[] dst, byte[] src) {
        for (int i = 0; i < src.length; i++) {
            byte t = dst[41 + i];
            dst[41 + i] = src[i];
            src[i] = t;
        }
    }

    public static byte[] overlayAt41(byte[] dest, byte[] src) {
        byte[] result = new byte[dest.length];
        System.arraycopy(dest, 0, result, 0, dest.length);
        System.arraycopy(src, 0, result, 41, src.length);
        return result;
    }
}
