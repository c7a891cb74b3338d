public final class VibrationEffect {

    public final static int updateLimit = ScreenObject.BASE_SIZE;

    /**
     * Does nothing unless LevelState.isVibrationOn(); otherwise the duration in field 2
     * passes through SoundTable.vibrate into field 3.
     */
    public final static void start(int slot) {
        if (LevelState.isVibrationOn()) {
            setResult(slot, SoundTable.vibrate(getDuration(slot)));
        }
    }

    public final static void update(ScreenObject obj, int slot) {
        // Type 38 is this class's own update type, so once no vibration is running the record
        // removes itself.
        if(!SoundTable.isVibrating())obj.remove(38);
    }

    private static int getDuration(int slot) {
        return ScreenObject.attributes[slot + 2];
    }

    private static void setResult(int slot, int result) {
        ScreenObject.attributes[slot + 3] = result;
    }
}
