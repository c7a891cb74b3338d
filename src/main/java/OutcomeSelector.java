/**
 * Picks one of three actions, or a default, by a weighted roll and installs it on the source's
 * registry entry. data holds three weights, three actions and a default, in that order from
 * baseOffset. Each weight is tested after subtracting the earlier ones. Weights 300, 200 and 100
 * give the first action for rolls below 300, the second for 300 to 499, the third for 500 to 599,
 * and the default otherwise.
 */
public final class OutcomeSelector {
    public static final void applyWeightedOutcome(ScreenObject source, int baseOffset, short[] data) {
        int offset = baseOffset;
        short threshold1 = data[offset];
        offset += 1;
        short threshold2 = data[offset];
        offset += 1;
        short threshold3 = data[offset];
        offset += 1;
        short action1 = data[offset];
        offset += 1;
        short action2 = data[offset];
        offset += 1;
        short action3 = data[offset];
        offset += 1;
        short defaultAction = data[offset];
        short action = defaultAction;
        int roll = SweptCollision.distance(0, 1024);
        if (roll < threshold1) {
            action = action1;
        } else {
            roll -= threshold1;
            if (roll < threshold2) {
                action = action2;
            } else {
                roll -= threshold2;
                if (roll < threshold3) {
                    action = action3;
                }
            }
        }
        // The entry's queue is drained and its chain cleared before the chosen action is set
        // first, then pending work is flushed.
        int index = ObjectRegistry.indexOf(source.slotIndex);
        ObjectRegistry.drainQueue(index);
        ObjectRegistry.clearChain(index);
        ObjectRegistry.setFirst(index, action);
        ObjectRegistry.flushPending(index);
    }
}
