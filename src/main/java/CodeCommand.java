/**
 * Sends one code value, offset by 93, to the id stored at offset 4 of this object's component 1;
 * negative ids are ignored.
 */
public final class CodeCommand {
    public static final void applyCodeCommand(ScreenObject obj, int off, short[] code) {
        int idx = code[off];
        int p = obj.find(1);
        if (p == -1) return;
        int ui = EntityMover.getScale(p);
        if (ui < 0) return;
        ObjectRegistry.dispatchTo(ui, idx + 93);
    }
}
