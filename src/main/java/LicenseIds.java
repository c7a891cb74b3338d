public final class LicenseIds {
    private static boolean active = false;

    public static final int[] productIds = {
        184550006,
        184550007,
        184550008,
        184550009,
        184550010,
        184550011,
        184550012,
        184550013,
        184550014,
        184550015,
        184550016
    };

    public static int activate(int index) {
        return activateItem(index);
    }

    // starts the entry for a 1-based slot; returns -1 for an index out of range
    private static int activateItem(int index) {
        if (index <= 0 || index > productIds.length) return -1;
        SoundManager.setLoop(productIds[index - 1], false);
        active = true;
        return 0;
    }

    // stops the sound with the given id
    public static int deactivate(int index) {
        SoundManager.stopSound(index);
        return 0;
    }

    public static boolean isActive() { return active; }

    public static boolean isTrial() { return false; }

    // stops all sounds and clears active flag
    public static void reset() {
        SoundManager.stopAll();
        active = false;
    }
}
