/**
 * Reads three consecutive code values and passes them to the camera as layer scale components.
 */
public final class PaletteCommand {
    public static final void applyColorCommand(int off, short[] code) {
        short r = code[off++];
        short g = code[off++];
        short b = code[off];
        Camera.setLayerScale(r, g, b);
    }
}
