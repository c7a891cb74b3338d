/**
* Sends an effect message to every object of a given type whose aim slot
* refers to this object.
*/
public final class AreaEffect {

  /**
   * Applies the effect to the matching objects.
   * @param rec          the ScreenObject using this effect
   * @param index        index of the parameters in effectBase
   * @param effectBase   parameter array: effect code (plus 93 is the message), then object type
   */
  public static final void applyAreaEffect(ScreenObject rec, int index, short[] effectBase) {
    // Param A: base effect code (effectBase + 93 is the effect message number)
    short eBase = effectBase[index++];

    // Param B: type of the objects to be affected
    short eType = effectBase[index];

    // Find all objects of the specified type
    int idx = ObjectRegistry.findByType(eType);
    // The loop stops when findNext returns getNone().
    int none = ObjectRegistry.getNone();
    while (idx != none) {
      int id = ObjectRegistry.getId(idx);
      ScreenObject other = ScreenObject.getObject(id);

      // Find the aim slot in each candidate object
      int slot = other.find(1);
      // Objects without an aim slot make find return -1 and are skipped.
      if (slot != -1) {
        int scale = EntityMover.getScale(slot);

        // If the aim refers to this object...
        if (scale == rec.slotIndex) {
          // Send the effect message to that object
          ObjectRegistry.dispatch(idx, eBase + 93);
        }
      }
      idx = ObjectRegistry.findNext(eType, idx);
    }
  }
}
