/**
 * Reads a kind and two switches from the code stream. For every object whose kind is linked to
 * that kind, it clears overlayEnabled when the first switch is 1 and enabled when the second is 1;
 * objects of kind -1 are skipped.
 */
public final class FlagsCommand {
    public static final void resetFlagsCommand(int off, short[] code) {
        short targetKind = code[off++];
        int overlay = code[off++];
        int enable = code[off++];
        int n = ScreenObject.getCount();
        for (int i = 0; i < n; i++) {
            ScreenObject o = ScreenObject.getObject(i);
            if (o.kind != -1 && LinkTable.isLinked(o.kind, targetKind)) {
                if (overlay == 1) o.overlayEnabled = false;
                if (enable == 1) o.enabled = false;
            }
        }
    }
}
