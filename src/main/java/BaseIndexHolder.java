public final class BaseIndexHolder {
    /**
     * Exposes BASE_SIZE under another name and holds no state.
     */
    public static final int baseIndex = ScreenObject.BASE_SIZE;
}
