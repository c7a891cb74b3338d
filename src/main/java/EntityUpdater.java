public final class EntityUpdater {

  /**
   * Its only work is clearHigh; it takes no index parameter, unlike the other behaviours.
   */
  public static final void updateEntity(ScreenObject rec) {
    rec.clearHigh();
  }
}
