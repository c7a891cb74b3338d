/**
 * Makes one code value the first queued entry of this object's registry slot: it drains the queue,
 * inserts the value, then flushes pending entries. Unregistered objects are skipped.
 */
public final class ShortValueWriter {
    public static final void writeShortValue(ScreenObject obj, int off, short[] code) {
        short value = code[off];
        int slot = ObjectRegistry.indexOf(obj.slotIndex);
        if (slot == -1) return;
        ObjectRegistry.drainQueue(slot);
        ObjectRegistry.insertFirst(slot, value);
        ObjectRegistry.flushPending(slot);
    }
}
