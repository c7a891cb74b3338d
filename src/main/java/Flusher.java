public final class Flusher
{
    /**
     * Only forwards to clearLow on the given object.
     */
    public static final void flushDisplay(ScreenObject reg)
    {
        reg.clearLow();
    }
}
