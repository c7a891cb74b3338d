/**
 * Adds a fixed-point amount to the value of component 29, scaling the base at offset 1 by addTicks
 * over 1024.
 */
public final class CounterAdder {
    public static final int updateLimit = ScreenObject.BASE_SIZE;

    public static final void addToCounter(ScreenObject obj, int off, int addTicks) {
        int c = obj.find(29);
        if (c == -1) return;
        int current = ObjectAccessor.getValue(c);
        int base = getCounterBase(off);
        // Example: base 2048 with addTicks 512 adds 1024.
        ObjectAccessor.setValue(c, current + ((base * addTicks) >> 10));
    }

    private static int getCounterBase(int i) {return ScreenObject.attributes[i + 1];}
}
