/**
 * Exposes ScreenObject.BASE_SIZE as the update limit that SlotLayoutTable copies into limits[19].
 */
public final class BaseIndex {

    public final static int updateLimit = ScreenObject.BASE_SIZE;
}
