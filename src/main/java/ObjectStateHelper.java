/**
 * Removes from the object the key stored at values[index].
 */
public final class ObjectStateHelper {

    public static final void applyShortArg(ScreenObject object, int index, short[] values) {
        object.removeKey(values[index]);
    }
}
