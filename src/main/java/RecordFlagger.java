/**
 * Reads one kind from the code stream and sets hidden on every object whose kind is linked to it,
 * skipping objects of kind -1.
 */
public final class RecordFlagger {
    public static final void flagMatchingEntries(int off, short[] code) {
        short targetKind = code[off];
        int n = ScreenObject.getCount();
        for (int i = 0; i < n; i++) {
            ScreenObject o = ScreenObject.getObject(i);
            if (o.kind != -1 && LinkTable.isLinked(o.kind, targetKind)) {
                o.hidden = true;
            }
        }
    }
}
