/**
 * Returns the raw attribute at a slot; its update limit is ScreenObject.QUAD_SIZE.
 */
public final class ValueLookup {

    public final static int updateLimit = ScreenObject.QUAD_SIZE;

    public final static int getValue(int slot) {
        return ScreenObject.attributes[slot];
    }
}
