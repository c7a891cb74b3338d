/**
 * Removes from the source object the component whose type is the data word at baseOffset.
 */
public final class RemoveCommand {
    public static final void removeComponent(ScreenObject source, int baseOffset, short[] data) {
        source.remove(data[baseOffset]);
    }
}
