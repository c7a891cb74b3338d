/**
 * Forwards to clearHigh on the given object and holds no state of its own.
 */
public final class ClearDrawsCommand {

  public static final void clearDraws(ScreenObject rec) {
    rec.clearHigh();
  }
}
