/**
 * Enables an attribute on an object, taken from a data list.
 */
public final class ItemApplier {

    // Enables the attribute given by data[index] on the object.
    public static final void applyItem(ScreenObject self, int index, short[] data) {
        // data[index] is a short widened to int, and index must lie inside data.
        self.enable(data[index]);
    }
}
