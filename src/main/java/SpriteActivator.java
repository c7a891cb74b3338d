/**
* Updates the sprite slot linked to this object.
*/
public final class SpriteActivator {

  public static final int updateLimit = ScreenObject.BASE_SIZE;

  /**
   * Sets the linked sprite slot's values from this object's parameters.
   */
  public static final void activateSprite(ScreenObject rec, int index) {
    // A 52 value of -1 means no linked sprite, so nothing changes.
    int slot = rec.valueOf(47);
    if (slot != -1) {
      // The third value is always 0. The flag is true only when the attribute is exactly 1.
      SpriteSlots.setSlotValuesWithFlag(SpriteHandle.
                                      getSpriteId(slot),
                                      getSpriteParam(index),
                                      0,
                                      getSpriteFlag(index) == 1);
    }
  }

  /**
   * Passes the given index to the linked sprite slot.
   */
  public static final void deactivateSprite(ScreenObject rec, int index) {
    int slot = rec.valueOf(47);
    if (slot == -1) {
      return;
    }

    // index is passed through unchanged; advanceSlot also drops the slot's cached bounds.
    SpriteSlots.advanceSlot(SpriteHandle.getSpriteId(slot),
                           index);
  }

  private static int getSpriteParam(int idx) {
    return ScreenObject.attributes[idx + 1];
  }

  private static int getSpriteFlag(int idx) {
    return ScreenObject.attributes[idx + 2];
  }

}
