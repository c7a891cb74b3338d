/**
 * Fields live one and two past idx; attributes[idx] itself is never touched.
 */
public final class SlotFields {

  /**
   * Get the value from the first slot field
   */
  public static final int getValueA(int idx) {
    return ScreenObject.attributes[idx + 1];
  }

  /**
   * Set the value of the first slot field
   */
  public static final void setValueA(int idx, int val) {
    ScreenObject.attributes[idx + 1] = val;
  }

  /**
   * Get the value from the second slot field
   */
  public static final int getValueB(int idx) {
    return ScreenObject.attributes[idx + 2];
  }

  /**
   * Set the value of the second slot field
   */
  public static final void setValueB(int idx, int val) {
    ScreenObject.attributes[idx + 2] = val;
  }
}
