/**
 * Removes this object's entry from the object registry.
 */
public final class UnregisterCommand {
    public static final void unregister(ScreenObject obj) {
        ObjectRegistry.removeAt(ObjectRegistry.indexOf(obj.slotIndex));
    }
}
