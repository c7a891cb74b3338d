/**
 * Clears the hidden flag on every object whose kind LinkTable links to the type at
 * data[baseOffset]; slots with kind -1 are skipped and no object is made hidden.
 */
public final class TargetSelector {
    public static final void clearMatchingTargets(int baseOffset, short[] data) {
        short linkType = data[baseOffset];
        int count = ScreenObject.getCount();
        for (int i = 0; i < count; i++) {
            ScreenObject obj = ScreenObject.getObject(i);
            short type = obj.kind;
            if (type == -1) {
                continue;
            }
            if (LinkTable.isLinked(type, linkType)) {
                obj.hidden = false;
            }
        }
    }
}
