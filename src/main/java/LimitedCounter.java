/**
 * Keeps a counter in the shared attributes array, with the limit at base+1 and the value at
 * base+2. advanceCounter moves the value and sends events, and checkCounterLimit drops component
 * 39 once the limit is reached. DialogCommand reads the same two fields to work out how many steps
 * remain.
 */
public final class LimitedCounter {

    public static final int updateLimit;

    static {
        updateLimit = ScreenObject.BASE_SIZE;
    }


    /**
     * -32767 marks a reset: the value becomes 0 with no dispatch. Otherwise it dispatches 275 plus
     * the value capped at 9 (3 gives 278) until the limit, then 285.
     */
    public static final void advanceCounter(ScreenObject object, int base) {
        int value;
        if ((value = getCounterValue(base)) == -32767) {
            setCounterValue(base, 0);
        } else {
            ++value;
            setCounterValue(base, value);
            if (value >= getCounterLimit(base)) {
                ObjectRegistry.dispatchTo(object.slotIndex, 285);
            } else {
                ObjectRegistry.dispatchTo(object.slotIndex, 275 + (value > 9 ? 9 : value));
            }
        }
    }

    /**
     * At or past the limit, component 39 is removed. A value of exactly -32767 compares below any
     * limit of -32767 or more.
     */
    public static final void checkCounterLimit(ScreenObject object, int base) {
        if (getCounterValue(base) >= getCounterLimit(base)) {
            object.remove(39);
        }

    }

    public static final int getCounterLimit(int base) {
        return ScreenObject.attributes[base + 1];
    }

    public static final int getCounterValue(int base) {
        return ScreenObject.attributes[base + 2];
    }

    private static void setCounterValue(int base, int value) {
        ScreenObject.attributes[base + 2] = value;
    }
}
