/**
 * Packs booleans into int words, 32 per word: bit i sits in word i/32 at position i%32, so
 * createBits(33) gives two words.
 */
public final class BitArrays {
  public static int[] createBits(int length) {
    return new int[ (length + 31) / 32];
  }

  public static void setBit(int[] array, int index, boolean value) {
    if (value)
      array[index / 32] |= 1 << (index % 32);
    else
      array[index / 32] &= ~ (1 << (index % 32));
  }

  public static boolean getBit(int[] array, int index) {
    return (array[index / 32] & (1 << (index % 32))) != 0;
  }

}
