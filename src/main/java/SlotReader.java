/**
* Reads a single attribute from the ScreenObject attribute array.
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
}
