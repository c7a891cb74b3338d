/**
 * Calls clearLow on the given screen object and does nothing else.
 */
public final class ClearUpdatesCommand
{
    public static final void clearUpdates(ScreenObject reg)
    {
        reg.clearLow();
    }
}
