/**
 * Finds the nearest object of another kind among registry entries of one type and reacts by
 * distance. findNearestTarget walks the registry list for the type and compares squared distances
 * between body-adjusted positions. chaseTarget calls it with the type stored at baseOffset + 1,
 * then tests two rectangles against the target's body box. A footprint overlap sets mode 1 and
 * sends 136 or 137; a miss of the sprite rectangle sets mode 2 and sends 213 or 214. The slot at
 * baseOffset + 7 is read as the attack mode and overwritten as state.
 */
public final class TargetChaser {
    public static final int updateLimit = ScreenObject.BASE_SIZE;

    public static int findNearestTarget(ScreenObject mob, int baseOffset, int targetType) {
        int type = baseOffset;
        // baseOffset is reused as the first walker, while type keeps the original value for
        // findNext.
        baseOffset = ObjectRegistry.findByType(baseOffset);
        int none = ObjectRegistry.getNone();
        int ox = mob.x;
        int oy = mob.y;
        int index;
        if ((index = mob.find(16)) != -1) {
            // Both ends of each distance are measured at y minus body height when a body entry
            // exists.
            oy -= BodySize.getHeight(index);
        }
        int lastFound = -1;
        int minDistance = Integer.MAX_VALUE;
        for (int walker = baseOffset; walker != none; walker = ObjectRegistry.findNext(type,
                                                                                       walker)) {
            int targetId = ObjectRegistry.getId(walker);
            ScreenObject obj = ScreenObject.getObject(targetId);
            if (obj.kind != mob.kind && obj != mob) {
                int distance;
                int tx = obj.x;
                int ty = obj.y;
                if ((index = obj.find(16)) != -1) {
                    ty -= BodySize.getHeight(index);
                }
                // Candidates must give a non-negative distance, differ from targetType and lack
                // entry 19. The strict less-than keeps the earlier object on a tie.
                if ((distance = MathUtil.distanceSquared(ox, oy, tx, ty)) >= 0 &&
                    distance < minDistance &&
                        targetId != targetType &&
                    obj.find(19) == -1) {
                    minDistance = distance;
                    lastFound = targetId;
                }
            }
        }
        // -1 when no candidate qualified, including when the list is empty.
        return lastFound;
    }

    /**
     * Mode 0 makes the next chaseTarget call test both rectangles again.
     */
    public static final void moveUnit(int baseOffset) {
        setState(baseOffset, 0);
    }

    public static final void chaseTarget(ScreenObject source, int baseOffset) {
        int ox = source.x;
        int oy = source.y;
        boolean dir = source.flipped;
        int targetId;
        if ((targetId = findNearestTarget(source, getTargetId(baseOffset), -1)) == -1) {
            return;
        }
        ScreenObject so = ScreenObject.getObject(targetId);
        int targetW = 0;
        int targetH = 0;
        int tx = so.x;
        int ty = so.y;
        int index;
        if ((index = so.find(16)) != -1) {
            targetW = BodySize.getWidth(index);
            targetH = BodySize.getHeight(index);
        }
        // the target lies on the side the source is facing
        boolean hd = false;
        // hd needs a nonzero team value. A source at x 50, unflipped, with a target at x 80 gives
        // true, and so message 137 or 214 below.
        if (getTeam(baseOffset) != 0 &&
            ((ox < tx && !dir) || (ox > tx &&
                                             dir))) {
            hd = true;
        }
        // Without a body entry on the source nothing is tested or dispatched.
        if ((index = source.find(16)) == -1) {
            return;
        }
        int height = BodySize.getHeight(index);
        int attackMode = getMode(baseOffset);
        // Mode 0 tests both rectangles, mode 2 only the footprint and mode 1 only the sprite
        // rectangle; any other stored value does nothing. A hit stores 1 or 2, so the next call
        // tests only the other rectangle.
        if (attackMode == 0 || attackMode == 2) {
            int footprintW = getFootprintW(baseOffset);
            int footprintH = getFootprintH(baseOffset);
            // The source rectangle is centred on x and on half the body height above y. The target
            // box spans targetH above its y and is centred on its x. A result other than -1 counts
            // as a hit.
            if (SweptCollision.rectOverlap(ox - (footprintW >> 1), oy -
                                               (height >> 1) -
                                               (footprintH >> 1), footprintW,
                                           footprintH, tx - (targetW >> 1),
                                           ty - targetH, targetW, targetH) !=
                -1) {
                setState(baseOffset, 1);
                int message = hd ? 137 : 136;
                ObjectRegistry.dispatchTo(source.slotIndex, message);
                return;
            }
        }
        if (attackMode == 0 || attackMode == 1) {
            int width = getSpriteW(baseOffset);
            int spriteH = getSpriteH(baseOffset);
            // Here a result of -1 is the trigger, so mode 2 is set when the target lies outside
            // this rectangle.
            if (SweptCollision.rectOverlap(ox - (width >> 1), oy -
                                               (height >> 1) -
                                               (spriteH >> 1), width,
                                           spriteH, tx - (targetW >> 1),
                                           ty - targetH, targetW, targetH) ==
                -1) {
                setState(baseOffset, 2);
                int message = hd ? 214 : 213;
                ObjectRegistry.dispatchTo(source.slotIndex, message);
                return;
            }
        }
    }

    private static int getTargetId(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 1];
    }

    private static int getFootprintW(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 2];
    }

    private static int getFootprintH(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 3];
    }

    private static int getSpriteW(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 4];
    }

    private static int getSpriteH(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 5];
    }

    private static int getTeam(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 6];
    }

    private static int getMode(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 7];
    }

    private static void setState(int baseOffset, int state) {
        ScreenObject.attributes[baseOffset + 7] = state;
    }
}
