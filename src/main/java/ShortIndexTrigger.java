/**
 * Makes the layer stored at values[index] the camera's active layer.
 */
public final class ShortIndexTrigger {

    public static final void triggerIndex(int index, short[] values) {
        short layer = values[index];
        Camera.setActiveLayer(layer);
    }
}
