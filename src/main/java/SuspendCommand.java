/**
 * Suspends a component of an object, taken from a data list.
 */
public final class SuspendCommand {

    // Suspends the component given by data[index] on the object.
    public static final void suspendComponent(ScreenObject self, int index, short[] data) {
        // data[index] is a short widened to int, and index must lie inside data.
        self.suspend(data[index]);
    }
}
