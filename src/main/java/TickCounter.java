public final class TickCounter {
    public static final int counterKind = ScreenObject.BASE_SIZE;

    /**
     * Slot 43 is assumed present, and its index is not checked.
     */
    public static final void updateTimer(ScreenObject obj) {
        int index = obj.find(43);
        int currentTimer = SlotAccessor.getPosX(index);
        // This early return leaves slot 44 in place.
        if (SlotAccessor.getPosY(index) < SlotAccessor.getVelX(index)) return;
        int progressSlot = obj.valueOf(55);
        int currentProgress = GaugeView.getCurrent(progressSlot);
        int divisor = TextCache.lineHeight(1);
        // Integer division: timer 50 with line height 12 gives 4. A zero line height throws.
        int rem = currentTimer / divisor;
        int scaledProgress = currentProgress * rem;
        if (TextCache.isAtEnd(1, SlotAccessor.getVelY(index), scaledProgress,
                SlotAccessor.getValue(index), currentTimer) &&
                SlotAccessor.getAuxA(index) == 0) {
            // AuxA set to 1 stops this branch from running again. Later calls advance progress
            // instead.
            SlotAccessor.setAuxA(index, 1);
            SlotAccessor.setVelX(index, 0);
        } else {
            GaugeView.setCurrent(progressSlot, currentProgress + 1);
            if (SlotAccessor.getAux(index) > 0) {
                obj.insert(9);
                int counterSlot = obj.find(9);
                CounterOps.writeCounter(counterSlot, SlotAccessor.getAux(index));
            }
        }
        obj.remove(44);
    }
}
