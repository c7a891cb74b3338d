public final class FrameFlusher {
    /**
     * Removes the registry entry found through the object's slotIndex.
     */
    public static final void flushBuffer(ScreenObject obj) {
        ObjectRegistry.removeAt(ObjectRegistry.indexOf(obj.slotIndex));
    }
}
