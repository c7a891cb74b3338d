public final class TickCounter {
    public static final int updateLimit = ScreenObject.BASE_SIZE;

    /**
     * Slot 43 is assumed present, and its index is not checked.
     */
    public static final void updateTimer(ScreenObject obj) {
        int index = obj.find(43);
        int currentTimer = CombatStats.getTimeout(index);
        // This early return leaves slot 44 in place.
        if (CombatStats.getWeight(index) < CombatStats.getTier(index)) return;
        int progressSlot = obj.valueOf(55);
        int currentProgress = GaugeView.getCurrent(progressSlot);
        int divisor = TextCache.lineHeight(1);
        // Integer division: timer 50 with line height 12 gives 4. A zero line height throws.
        int rem = currentTimer / divisor;
        int scaledProgress = currentProgress * rem;
        if (TextCache.isAtEnd(1, CombatStats.getCost(index), scaledProgress,
                CombatStats.getRepeat(index), currentTimer) &&
                CombatStats.getFlags(index) == 0) {
            // Flags set to 1 stops this branch from running again. Later calls advance progress
            // instead.
            CombatStats.setFlags(index, 1);
            CombatStats.setLimit(index, 0);
        } else {
            GaugeView.setCurrent(progressSlot, currentProgress + 1);
            if (CombatStats.getPriority(index) > 0) {
                obj.insert(9);
                int counterSlot = obj.find(9);
                CounterOps.writeCounter(counterSlot, CombatStats.getPriority(index));
            }
        }
        obj.remove(44);
    }
}
