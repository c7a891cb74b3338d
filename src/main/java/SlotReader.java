/**
* Reads attributes from the ScreenObject attribute array.
*/
public final class SlotReader {

  public static final int updateLimit = ScreenObject.BASE_SIZE;

  /**
   * Gets the attribute value that follows the given index.
   * @param id  the attribute index
   * @return the attribute value at id + 1
   */
  public static final int getSlot(int id) {
    // Slot data starts one past id; attributes[id] itself is never read here.
    return ScreenObject.attributes[id + 1];
  }

  /**
   * Reads fixed offsets 2 to 4 from base i; offset 1 is getSlot.
   */
  public static final int getSlot2(int i) {return ScreenObject.attributes[i + 2];}
  public static final int getSlot3(int i) {return ScreenObject.attributes[i + 3];}
  public static final int getSlot4(int i) {return ScreenObject.attributes[i + 4];}
}
