/**
* Keeps this object within reach of the first object of type 3: moves it to
* that object's x, searches upward from that object for a map hit and, when
* one is found, keeps this object's y from going above the stored limit.
* Sends 259 when the target is out of reach.
*/
public final class LeapAction {

  public static final int updateLimit = ScreenObject.BASE_SIZE;

  /**
   * Clears the stored step that the hit-rejection test in leapToTarget compares against.
   */
  public static final void resetCooldown(int index) {
    setSearchStep(index, 0);
  }

  /**
   * Moves to the specified range of the target.
   */
  public static final void leapToTarget(ScreenObject rec, int index) {
    int targetId;
    int targetIdx;
    if ( (targetId = ObjectRegistry.getId(targetIdx = ObjectRegistry.findByType(3))) == -1) {
      return;
    }

    // Get the target object
    ScreenObject target = ScreenObject.getObject(targetId);

    int aimIndex = rec.find(1);
    if (aimIndex == -1) {
      return;
    }

    int reachY = target.y + EntityMover.getAngle(aimIndex);
    int recY = rec.y;

    int displace;
    // The object must have a 52 value, or nothing happens.
    if ( (displace = rec.valueOf(52)) == -1) {
      return;
    }

    // x snaps to the target before the reach test, so even an out-of-reach object is moved.
    rec.x = target.x;

    // Out of reach
    if (reachY - recY > getMaxDistance(index)) {
      ObjectRegistry.dispatchTo(rec.slotIndex, 259);
      return;
    }

    int targetX = target.x;

    // Top edge of the target
    int aboveY;
    // The search starts 4096 above the target's top edge. If that is at or above 0, no search runs
    // and the method returns.
    int searchTop = (aboveY = target.y - BodySize.getHeight(target.find(16))) - 4096;

    int top = -1;

    if (searchTop > 0) {
      int searchMaxHeight = getMaxDistance(index);
      int searchHeight = 4096;
      boolean done = false;
      // The height grows by 4096 per pass up to the maximum. With a maximum of 10000, the passes
      // use 4096, 8192 and 10000.
      while (!done) {
        // Last pass once the maximum height is reached
        if (searchHeight == searchMaxHeight) {
          done = true;
        }

        int testY = aboveY - searchHeight;
        if (testY < 0) {
          testY = 0;
        }

        // Sweeps a 512 by 512 box down from testY to the target's top edge.
        if (TileMap.sweepVertical(targetX, testY, 512, 512, aboveY)) {
          top = TileMap.getHitY();

          // Reject a hit too far below this object if it is above the last step
          if (top - rec.y > 2048 && getSearchStep(index) > top) {
            top = -1;
          }
          else {
            setSearchLimit(index, top);
          }

          if (top != -1) {
            break;
          }
        }

        // Records rec.y after each pass that found no accepted hit.
        setSearchStep(index, rec.y);

        searchHeight += 4096;
        if (searchHeight >= searchMaxHeight) {
          searchHeight = searchMaxHeight;
        }
      }
    }

    if (top == -1) {
      return;
    }

    int topTerrain = getSearchLimit(index);

    // Only moves the object down to the limit, never up; 121 is sent when it is moved.
    if (rec.y < topTerrain) {
      rec.y = topTerrain;

      ObjectRegistry.dispatch(ObjectRegistry.indexOf(rec.slotIndex), 121);
    }
  }

  /* ----- Field accessors ----- */

  private static int getMaxDistance(int idx) {
    return ScreenObject.attributes[idx + 1];
  }

  private static int getSearchLimit(int idx) {
    return ScreenObject.attributes[idx + 2];
  }

  private static void setSearchLimit(int idx, int val) {
    ScreenObject.attributes[idx + 2] = val;
  }

  private static int getSearchStep(int idx) {
    return ScreenObject.attributes[idx + 3];
  }

  private static void setSearchStep(int idx, int val) {
    ScreenObject.attributes[idx + 3] = val;
  }

}
