/**
 * Reads and writes a component's attributes in ScreenObject.attributes: a value at handle+1 and a
 * read-only auxiliary value at handle+2.
 */
public final class ObjectAccessor {

    public static final int updateLimit = ScreenObject.BASE_SIZE;

    public static final int getValue(int handle) {
        return ScreenObject.attributes[handle + 1];
    }

    public static final void setValue(int handle, int value) {
        ScreenObject.attributes[handle + 1] = value;
    }

    public static final int getAux(int handle) {
        return ScreenObject.attributes[handle + 2];
    }
}
