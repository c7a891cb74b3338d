/**
* Tracks the nearest object of a specific type relative to this object and
* sends a message when it moves into another range band, in front of or
* behind this object.
*/
public final class TargetTracker {

  public static final int updateLimit = ScreenObject.BASE_SIZE;

  /**
   * Returns the key of the closest object having the specified type code,
   * skipping this object and skipId.
   * Returns -1 if no such object exists.
   */
  public static int findNearestTarget(ScreenObject rec, int type, int skipId) {
    // Iterate through objects of this type looking for closest object
    int eType = type;
    int idx = ObjectRegistry.findByType(type);
    int none = ObjectRegistry.getNone();
    int x = rec.x;
    int y = rec.y;
    int minId = -1;
    int minDist = Integer.MAX_VALUE;
    while (idx != none) {
      int key2 = ObjectRegistry.getId(idx);
      ScreenObject rec2 = ScreenObject.getObject(key2);
      if (rec2 != rec) {
        // Get distance to object
        int dist = MathUtil.distanceSquared(x, y, rec2.x, rec2.y);

        // Keep object if nearer
        if ( (dist < minDist) && (key2 != skipId)) {
          minDist = dist;
          minId = key2;
        }
      }
      idx = ObjectRegistry.findNext(eType, idx);
    }
    return minId;
  }

  /**
   * States at arg1 + 7: 0 reset, 1 near in front, 3 far or no target, 4 near behind, 5 far behind,
   * 6 between bands after a reset. The last target key is kept at arg1 + 8.
   */
  public static final void updateTargeting(ScreenObject entity, int arg1) {
    int targetType = getTargetId(arg1);
    int id2 = findNearestTarget(entity, targetType, -1);
    int x1 = entity.x;
    int y1 = entity.y;
    // Reset the range state when the target changes
    if (id2 != getLastTarget(arg1)) {
      setState(arg1, 0);
      setLastTarget(arg1, id2);
    }

    // If there is no target...
    if (id2 == -1) {
      // State 3 keeps 208 from being resent while there is still no target.
      if (getState(arg1) != 3) {
        setState(arg1, 3);

        ObjectRegistry.dispatch(ObjectRegistry.indexOf(entity.slotIndex),
                              208);
      }

      // Nothing further to do
      return;
    }

    // Get object for current target
    ScreenObject target = ScreenObject.getObject(id2);
    int x2 = target.x;
    int y2 = target.y;

    // Get the heights of each object
    int slot = entity.find(16);
    int slot2 = target.find(16);
    if ( (slot == -1)
            || (slot2 == -1)) {
          return;
    }

    int h1 = BodySize.getHeight(slot);
    int h2 = BodySize.getHeight(slot2);
    int y1b = y1 -
        (h1 >> 1);

    // Subtract the half height from the y positions
    int y2b = y2 -
        (h2 >> 1);

    // Near and far range thresholds
    int lastX = getLastTargetX(arg1);
    int range3 = getRangeCache(arg1);

    // Get the square distance
    int dist = MathUtil.distanceSquared(x1, y1b, x2, y2b);

    // Negative distance if the target is behind
    boolean xl = entity.flipped;
    if (!xl && (x2 - x1 < 0)) {
      dist = -dist;
    }
    else if (xl && (x2 - x1 >= 0)) {
      dist = -dist;
    }

    int state = getState(arg1);

    boolean n = false;

    // Check the range rules in order; only the first change is reported
    if (!n && (state != 1)
        && (dist >= 0)
        && (dist < (lastX * lastX) >> 10)) {
      setState(arg1, 1);
      n = true;

      ObjectRegistry.dispatchTo(entity.slotIndex, 132);
    }
    if (!n && (state != 3)
        && (dist > (range3 * range3) >> 10)) {
      setState(arg1, 3);
      n = true;

      ObjectRegistry.dispatchTo(entity.slotIndex, 208);
    }
    if (!n && (state != 4)
        && (dist < 0)
        && (dist >= -( (lastX * lastX) >> 10))) {
      setState(arg1, 4);
      n = true;

      ObjectRegistry.dispatchTo(entity.slotIndex, 133);
    }
    if (!n && (state != 5)
        && (dist < -( (range3 * range3) >> 10))) {
      setState(arg1, 5);
      n = true;

      ObjectRegistry.dispatchTo(entity.slotIndex, 209);
    }
    // A new target that starts between the near and far bands moves from 0 to 6 without any
    // message.
    if (!n && getState(arg1) == 0) {
      setState(arg1, 6);
    }

  }

  /* ----- Field accessors ----- */

  private static int getTargetId(int idx) {
    return ScreenObject.attributes[idx + 1];
  }

  private static int getLastTargetX(int idx) {
    return ScreenObject.attributes[idx + 2];
  }

  private static int getRangeCache(int idx) {
    return ScreenObject.attributes[idx + 3];
  }

  private static int getState(int idx) {
    return ScreenObject.attributes[idx + 7];
  }

  private static void setState(int idx, int val) {
    ScreenObject.attributes[idx + 7] = val;
  }

  private static int getLastTarget(int idx) {
    return ScreenObject.attributes[idx + 8];
  }

  private static void setLastTarget(int idx, int val) {
    ScreenObject.attributes[idx + 8] = val;
  }

}
