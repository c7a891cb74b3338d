/**
 * Steers an object toward one side of its nearest target, and lets at most two movers of the same
 * kind be active at once. Its settings and movement state live in ScreenObject.attributes at fixed
 * offsets from a component base. moveTowardTarget reads them, picks the left or right flank, and
 * sets speeds on the object's motion component 3. setMoveMode puts the object in state 2, which
 * removes it from the other movers' count.
 */
public final class NpcMovement {

    public static final int updateLimit;

    static {
        updateLimit = ScreenObject.BASE_SIZE;
    }


    public static final void setMoveMode(int base) {
        setMoveState(base, 2);
    }

    public static final void moveTowardTarget(ScreenObject object, int base) {
        short kind = object.kind;
        int first = ObjectRegistry.findByType(kind);
        int none = ObjectRegistry.getNone();
        int activeCount = 0;
        int lastState = 1;

        // counts the other objects of the same kind whose movement state is not 2
        for (int entry = first; entry != none; entry = ObjectRegistry.findNext(kind, entry)) {
            ScreenObject other;
            int otherBase;
            if ((other = ScreenObject.getObject(ObjectRegistry.getId(entry))) != object && (otherBase = other.find(25)) != -1 && getMoveState(otherBase) != 2) {
                ++activeCount;
                lastState = getMoveState(otherBase);
            }
        }

        // When two or more other movers are active, this object does not move at all.
        if (activeCount >= 2) {
            return;
        }

        int targetId;
        if ((targetId = TargetChaser.findNearestTarget(object, getTargetX(base), -1)) == -1) {
            return;
        }

        int link;
        if ((link = object.find(16)) == -1) {
            return;
        }

        int ownLink = BodySize.getHeight(link);
        ScreenObject target;
        int targetLink;
        if ((targetLink = (target = ScreenObject.getObject(targetId)).find(16)) == -1) {
            return;
        }

        // The target point is shifted by the difference between the two component-16 heights, so
        // the aim takes the height mismatch into account.
        int offsetY = ownLink - BodySize.getHeight(targetLink);
        int x = object.x;
        int y = object.y;
        int targetX = target.x;
        int targetY = target.y + offsetY;
        boolean rightOfTarget = x > targetX;
        // When no other mover is active, the object keeps its current side: 0 when it is right of
        // the target, 1 when left. With one other mover it takes the side opposite that mover's
        // state, so the two flank the target.
        if (activeCount == 0) {
            setMoveState(base, rightOfTarget ? 0 : 1);
        } else {
            setMoveState(base, lastState == 1 ? 0 : 1);
        }

        int motion;
        if ((motion = object.find(3)) == -1) {
            return;
        }

        // When flipped does not match the side the object is on, it stops if the move flag is 0;
        // otherwise flipped is set to match.
        if (rightOfTarget && !object.flipped || !rightOfTarget && object.flipped) {
            if (getMoveFlag(base) == 0) {
                MotionSystem.setSpeedX(motion, 0);
                MotionSystem.setSpeedY(motion, 0);
                return;
            }
            object.flipped = rightOfTarget;
        }

        int range = getRange(base);
        int destX;
        // State 1 aims range units to the left of the target, and any other state aims range units
        // to the right.
        if (getMoveState(base) == 1) {
            destX = targetX - range;
        } else {
            destX = targetX + range;
        }

        int distance;
        // At a distance value of 64 or less the object halts and clears its direction.
        if ((distance = MathUtil.distanceSquared(destX, targetY, x, y)) <= 64) {
            MotionSystem.setDirection(motion, 0);
            MotionSystem.setSpeedX(motion, 0);
            MotionSystem.setSpeedY(motion, 0);
            return;
        }

        // Both components share one divisor, so their ratio follows the offsets toward the
        // destination; a zero speed attribute below cancels motion on that axis.
        int speedX = (destX - x) * getStepSize(base) / MathUtil.sqrt(distance << 10);
        int speedY = (targetY - y) * getStepSize(base) / MathUtil.sqrt(distance << 10);
        if (getSpeedX(base) == 0) {
            speedX = 0;
        }

        if (getSpeedY(base) == 0) {
            speedY = 0;
        }

        MotionSystem.setDirection(motion, 0);
        MotionSystem.setSpeedX(motion, speedX);
        MotionSystem.setSpeedY(motion, speedY);
    }

    /**
     * Attribute layout from base: 1 target x, 2 and 3 per-axis enables, 4 step size, 5 range, 6
     * move flag, 7 movement state.
     */
    private static int getTargetX(int base) {
        return ScreenObject.attributes[base + 1];
    }

    private static int getSpeedX(int base) {
        return ScreenObject.attributes[base + 2];
    }

    private static int getSpeedY(int base) {
        return ScreenObject.attributes[base + 3];
    }

    private static int getStepSize(int base) {
        return ScreenObject.attributes[base + 4];
    }

    private static int getRange(int base) {
        return ScreenObject.attributes[base + 5];
    }

    private static int getMoveFlag(int base) {
        return ScreenObject.attributes[base + 6];
    }

    private static int getMoveState(int base) {
        return ScreenObject.attributes[base + 7];
    }

    private static void setMoveState(int base, int state) {
        ScreenObject.attributes[base + 7] = state;
    }
}
