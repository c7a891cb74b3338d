/**
 * Dispatches values[index] plus 93 to the object's registry slot.
 */
public final class SpriteDraw {
    public static final void drawItemSprite(ScreenObject object, int index, short[] values) {
        short value = values[index];
        ObjectRegistry.dispatchTo(object.slotIndex, value + 93);
    }
}
