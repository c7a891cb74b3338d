/**
 * Reads and writes the values at offsets 1 and 2 from a slot base in ScreenObject.attributes.
 * ObjectPlacer reads those same cells as width and height.
 */
public final class SlotAccessor {
    public static final int getPosX(int slot) {
        return ScreenObject.attributes[slot + 1];
    }

    public static final void setPosX(int slot, int value) {
        ScreenObject.attributes[slot + 1] = value;
    }

    public static final int getPosY(int slot) {
        return ScreenObject.attributes[slot + 2];
    }

    public static final void setPosY(int slot, int value) {
        ScreenObject.attributes[slot + 2] = value;
    }
}
