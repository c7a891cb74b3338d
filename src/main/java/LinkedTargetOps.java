/**
 * Reads an object's value under key 54, turns it into a bar handle and advances that sprite slot
 * by index; the two offset getters read attributes at base plus 1 and base plus 3.
 */
public final class LinkedTargetOps {

    public static final int updateLimit;

    static {
        updateLimit = ScreenObject.BASE_SIZE;
    }


    public static final void linkTarget(ScreenObject object, int index) {
        int value = object.valueOf(54);
        int handle = BarRenderer.getBarHandle(value);
        SpriteSlots.advanceSlot(handle, index);
    }

    public static final int getOffsetX(int base) {
        return ScreenObject.attributes[base + 1];
    }

    public static final int getOffsetY(int base) {
        return ScreenObject.attributes[base + 3];
    }
}
