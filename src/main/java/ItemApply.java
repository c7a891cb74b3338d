/**
 * Moves a share of the count stored in an attribute slot into the value of the object found under
 * key 29, and clamps the result to between 0 and that object's aux value. Each slot keeps its
 * count at attributes[slotIndex+1] and its limit at attributes[slotIndex+2]. checkSlot removes key
 * 31 when there is no key-12 entry.
 */
public final class ItemApply {

    public static final int updateLimit = ScreenObject.BASE_SIZE;

    public static final void checkSlot(ScreenObject screenObject) {
        int playerIndex;
        if ((playerIndex = screenObject.find(12)) == -1) {
            screenObject.removeKey(31);
        }
    }

    public static final void applyPartial(ScreenObject screenObject, int slotIndex, int slotLimit) {
        int maxSlots = getLimit(slotIndex);
        int storedXp = getCount(slotIndex);
        int playerIndex = screenObject.find(29);
        int currentXp = ObjectAccessor.getValue(playerIndex);
        // When the limit is used up, key 31 is removed and the whole stored count is added below.
        if (maxSlots <= 0) {
            screenObject.removeKey(31);
        } else {
            int oldXp = storedXp;
            // The count moves in proportion: count 10, limit 5, slotLimit 3 moves 6 and leaves
            // count 4 with limit 2.
            storedXp = oldXp * slotLimit / maxSlots;
            int remainingSlots = maxSlots - slotLimit;
            // A limit above maxSlots moves no more than the stored count.
            if (storedXp > oldXp) {
                storedXp = oldXp;
            }
            setCount(slotIndex, oldXp - storedXp);
            setLimit(slotIndex, remainingSlots);
        }
        // The sum is clamped to at most the aux value and at least 0.
        int clamped = MathUtil.max(MathUtil.min(currentXp + storedXp, ObjectAccessor.getAux(playerIndex)), 0);
        ObjectAccessor.setValue(playerIndex, clamped);
    }

    private static int getCount(int slotIndex) {
        return ScreenObject.attributes[slotIndex + 1];
    }

    private static void setCount(int slotIndex, int count) {
        ScreenObject.attributes[slotIndex + 1] = count;
    }

    private static int getLimit(int slotIndex) {
        return ScreenObject.attributes[slotIndex + 2];
    }

    private static void setLimit(int slotIndex, int limit) {
        ScreenObject.attributes[slotIndex + 2] = limit;
    }

}
