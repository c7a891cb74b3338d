/**
 * Finds the nearest object of a given type relative to a self object
 * and updates a chase state from the target's horizontal offset.
 */
public final class TargetFinder {
    /**
     * Holds ScreenObject.HALF_SIZE, assigned once when the class loads.
     */
    public static final int updateLimit;

    static {
        updateLimit = ScreenObject.HALF_SIZE;
    }

    // Linear search for the nearest object of the given type, skipping self and callerObjId,
    // filtered by the vertical reach of self and of each candidate.
    // Returns the object ID of the closest match, or -1 if none found.
    private static int findNearest(ScreenObject self, int objectType, int callerObjId) {
        // Walks the objects of one type as a linked chain, from this head until the getNone()
        // sentinel.
        int head = ObjectRegistry.findByType(objectType);
        int none = ObjectRegistry.getNone();
        int selfX = self.x;
        int selfY = self.y;
        int bestDist = Integer.MAX_VALUE;
        int bestId = -1;

        // Vertical reach of self
        int maxReach = 0;
        // If self lacks attribute 16, maxReach stays 0, so candidates above self never pass and
        // only the "self above target" test can match.
        int idx = self.find(16);
        if (idx != -1) {
            maxReach = BodySize.getHeight(idx);
        }

        // Scan all objects of the target type
        int current = head;
        while (current != none) {
            int objId = ObjectRegistry.getId(current);
            ScreenObject other = ScreenObject.getObject(objId);

            if (other != self) {
                int dist = MathUtil.distanceSquared(selfX, selfY, other.x, other.y);
                // The distance test comes before the reach filter and is strict, so on equal
                // distances the candidate found first in chain order wins.
                if (dist < bestDist && objId != callerObjId) {
                    int otherY = other.y;

                    // Vertical reach of the candidate
                    int minReach = 1024;
                    // A candidate without attribute 16 gets a reach of 1024.
                    idx = other.find(16);
                    if (idx != -1) {
                        minReach = BodySize.getHeight(idx);
                    }

                    // Target at or above self, within self's reach
                    if (otherY <= selfY && otherY >= selfY - maxReach) {
                        bestDist = dist;
                        bestId = objId;
                    }
                    // Self at or above target, within the target's reach
                    else if (selfY <= otherY && selfY >= otherY - minReach) {
                        bestDist = dist;
                        bestId = objId;
                    }
                }
            }
            current = ObjectRegistry.findNext(objectType, current);
        }

        return bestId;
    }

    // Chase-state updater.
    // Compares current state vs new state; only dispatches when state changes.
    // States: 1=closeAhead, 3=farAhead or no target, 4=closeBehind, 5=farBehind, 6=idle
    public static final void updateChase(ScreenObject self, int slot, int dispatchId) {
        // A dispatchId of 0 turns the updater off; any other value only enables it.
        if (dispatchId == 0) {
            return;
        }

        // Passing -1 as callerObjId excludes nothing except self.
        int targetObjId = findNearest(self, getTargetId(slot), -1);
        int curX = self.x;
        boolean stateChanged = false;

        // Target changed: reset state
        if (targetObjId != getTarget(slot)) {
            // State 0 matches none of the chase states, so after a target change the first
            // matching state always dispatches again.
            setState(slot, 0);
            setTarget(slot, targetObjId);
        }

        // No target found
        if (targetObjId == -1) {
            // State 3 covers both "no target" and "far ahead", so losing a target while far ahead
            // sends no second 211.
            if (getState(slot) != 3) {
                setState(slot, 3);
                ObjectRegistry.dispatch(ObjectRegistry.indexOf(self.slotIndex), 211);
            }
            return;
        }

        short dispatchIndex = self.slotIndex;
        ScreenObject target = ScreenObject.getObject(targetObjId);
        int relX = target.x - curX;
        int nearRange = getRangeA(slot);
        int farRange = getRangeB(slot);

        // Flip X for facing direction
        if (self.flipped) {
            // After the flip, positive relX means the target is in front of the facing direction.
            relX = -relX;
        }

        int attrState = getState(slot);

        // Priority 1: close ahead (relX in [0, nearRange])
        if (attrState != 1 && relX <= nearRange && relX >= 0) {
            setState(slot, 1);
            stateChanged = true;
            ObjectRegistry.dispatch(ObjectRegistry.indexOf(dispatchIndex), 134);
        }

        // Priority 2: far ahead (relX > farRange)
        if (attrState != 3 && !stateChanged && relX > farRange) {
            setState(slot, 3);
            stateChanged = true;
            ObjectRegistry.dispatch(ObjectRegistry.indexOf(dispatchIndex), 211);
        }

        // Priority 3: close behind (relX in [-nearRange, 0))
        if (attrState != 4 && !stateChanged && relX < 0 && relX >= -nearRange) {
            setState(slot, 4);
            stateChanged = true;
            ObjectRegistry.dispatch(ObjectRegistry.indexOf(dispatchIndex), 135);
        }

        // Priority 4: far behind (relX < -farRange)
        if (attrState != 5 && !stateChanged && relX < -farRange) {
            setState(slot, 5);
            stateChanged = true;
            ObjectRegistry.dispatch(ObjectRegistry.indexOf(dispatchIndex), 212);
        }

        // Default state
        if (!stateChanged && getState(slot) == 0) {
            setState(slot, 6);
        }
    }

    // ── Attribute accessors ───────────────

    // [slot+1] = target object type
    private static int getTargetId(int slot) {
        return ScreenObject.attributes[slot + 1];
    }

    // [slot+2] = range A (close threshold)
    private static int getRangeA(int slot) {
        return ScreenObject.attributes[slot + 2];
    }

    // [slot+3] = range B (far threshold)
    private static int getRangeB(int slot) {
        return ScreenObject.attributes[slot + 3];
    }

    // [slot+4] = chase state
    private static int getState(int slot) {
        return ScreenObject.attributes[slot + 4];
    }

    /**
     * Slot layout: +1 target type, +2 near range, +3 far range, +4 state, +5 target object ID.
     */
    private static void setState(int slot, int state) {
        ScreenObject.attributes[slot + 4] = state;
    }

    // [slot+5] = target object ID
    public static final int getTarget(int slot) {
        return ScreenObject.attributes[slot + 5];
    }

    private static void setTarget(int slot, int target) {
        ScreenObject.attributes[slot + 5] = target;
    }

    public static final void clearState(int slot) {
        // Target -1 with state 0 makes the next update dispatch 211 if nothing is found, because 0
        // differs from 3.
        setState(slot, 0);
        setTarget(slot, -1);
    }
}
