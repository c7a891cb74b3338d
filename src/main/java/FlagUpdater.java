public final class FlagUpdater {

    public final static int flagBase = ScreenObject.BASE_SIZE;

    /**
     * Does nothing unless LevelState.isSfxOn(); otherwise field 2 passes through
     * LicenseIds.deactivate into field 3.
     */
    public final static void update(int slot) {
        if (LevelState.isSfxOn()) {
            int idx = readSlot2(slot);
            idx = LicenseIds.deactivate(idx);
            writeSlot3(slot, idx);
        }
    }

    public final static void applyIfReady(ScreenObject obj, int slot) {
        // Type 38 is this class's own update type, so outside trial mode the record removes
        // itself.
        if(!LicenseIds.isTrial())obj.remove(38);
    }

    private static int readSlot2(int slot) {
        return ScreenObject.attributes[slot + 2];
    }

    private static void writeSlot3(int slot, int idx) {
        ScreenObject.attributes[slot + 3] = idx;
    }
}
