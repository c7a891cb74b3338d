/**
 * When the object has a 29 entry, compares the attribute after slot p with that entry's stored
 * value, removes its 32 entry, then dispatches 264 to its slot if not greater, else 265.
 */
public final class ActionChecker {

    public final static int updateLimit = ScreenObject.BASE_SIZE;

    public final static void compareAndNotify(ScreenObject obj, int p) {
        int storedIdx;
        if ((storedIdx = obj.find(29)) == -1) {
            return;
        }
        int storedValue = ObjectAccessor.getValue(storedIdx);
        int currentValue = readSlot1(p);
        obj.remove(32);
        if (currentValue <= storedValue) {
            ObjectRegistry.dispatchTo(obj.slotIndex, 264);
        } else {
            ObjectRegistry.dispatchTo(obj.slotIndex, 265);
        }
    }

    private static int readSlot1(int p) {
        return ScreenObject.attributes[p + 1];
    }
}
