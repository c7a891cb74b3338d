/**
 * Reads four load parameters and three colour values from the code stream and sets the fade
 * colour. It passes the parameters to the loader when the object has component 34, and otherwise
 * only checks the loading stage.
 */
public final class RectCommand {
    public static final void applyRectCommand(ScreenObject obj, int off, short[] code) {
        short a = code[off++], b = code[off++], c = code[off++], d = code[off++];
        short r = code[off++], g = code[off++], b2 = code[off];
        Camera.setFadeColor(r, g, b2);
        if (obj.find(34) != -1) {
            GameLoader.setLoadParams(a, b, c, d);
        } else {
            GameLoader.checkLoadingStage();
        }
    }
}
