/**
 * Exposes the shared base block size as this component's update limit.
 */
public final class BaseIndexHolder {
    public static final int updateLimit = ScreenObject.BASE_SIZE;
}
