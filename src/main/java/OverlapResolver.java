/**
* Sends facing messages between this object and every object of a configured
* type, and an overlap message to the other object when it lies within this
* object's width.
*/
public final class OverlapResolver {

  public static final int updateLimit = ScreenObject.BASE_SIZE;

  public static final void applyFacing(ScreenObject rec, int index) {
    int enemyType = getSlotValue(index);

    // Removed before the type check, so this happens even when no type is configured.
    rec.remove(26);

    // Return if unconfigured
    if (enemyType == -1) {
      return;
    }

    // Check each object in the specified EnemyType
    int idx = ObjectRegistry.findByType(enemyType);
    int none = ObjectRegistry.getNone();
    while (idx != none) {
      int key2 = ObjectRegistry.getId(idx);
      ScreenObject rec2 = ScreenObject.getObject(key2);

      boolean flip = rec.flipped;
      boolean flip2 = rec2.flipped;
      int x = rec.x;
      int x2 = rec2.x;
      int y = rec.y;
      int y2 = rec2.y;

      // Calculate the message codes
      int code = 0;
      int code2 = 0;
      if (flip) {
        if (!flip2) {
          if (0 < x2 - x) {
            code = 102;
            code2 = 102;
          }
          else {
            code = 103;
            code2 = 103;
          }
        }
        else { // flip & flip2
          if (0 < x2 - x) {
            code = 102;
            code2 = 103;
          }
          else {
            code = 103;
            code2 = 102;
          }
        }
      }
      else if (flip2) {
        if (x < x2) {
          code = 103;
          code2 = 103;
        }
        else {
          code = 102;
          code2 = 102;
        }
      }
      else { // !flip & !flip2
        if (x < x2) {
          code = 103;
          code2 = 102;
        }
        else {
          code = 102;
          code2 = 103;
        }
      }

      // Overlap check
      int slot = rec.find(16);
      // Only this object's width decides the overlap. For x 100 and w1 40, any x2 from 80 to 120
      // counts.
      if (slot != -1) {
        // Get width values
        int w1 = BodySize.getWidth(slot);
        int w2 = rec2.find(16);
        // Without a box slot on the other object, its half height is taken as 0.
        int w3 = 0;
        if (w2 != -1) {
          w3 = BodySize.getHeight(w2);
        }

        // If the edges of each object overlap...
        if ( (x2 >= x -
              (w1 >> 1))
            && (x2 <= x +
                (w1 >> 1))) {
          // 338 if the opponent's centre is above this object, else 337
          ObjectRegistry.dispatchTo(key2, y2 - (w3 >> 1) < y ? 338 : 337);
        }
      }

      // 255 or 256 tells each object which side the other is on; equal x sends 256 to both.
      int llFlip = 255;
      int rrFlip = 256;
      if (x2 < x) {
        llFlip = 255;
      } else {
        llFlip = 256;
      }
      if (x < x2) {
        rrFlip = 255;
      } else {
        rrFlip = 256;
      }

      ObjectRegistry.dispatchTo(rec.slotIndex, code);
      ObjectRegistry.dispatchTo(rec.slotIndex, llFlip);
      ObjectRegistry.dispatchTo(key2, code2);
      ObjectRegistry.dispatchTo(key2, rrFlip);

      // rec is not skipped, so it is paired with itself when its own type matches.
      idx = ObjectRegistry.findNext(enemyType, idx);

    }
  }

  private static int getSlotValue(int idx) {
    return ScreenObject.attributes[idx + 1];
  }
}
