/**
 * Sets the object's flipped flag only when the short at offset equals -1.
 */
public final class FlipSetter
{
    public static final void setFlipped(ScreenObject reg, int offset, short[] data)
    {
        reg.flipped = data[offset] == -1;
    }
}
