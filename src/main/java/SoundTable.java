public final class SoundTable {
    private static boolean playing = false;

    public static final int[] soundIds = {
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

    public static int play(int index) {
        return playItem(index);
    }

    // starts the entry for a 1-based slot; returns -1 for an index out of range
    private static int playItem(int index) {
        if (index <= 0 || index > soundIds.length) return -1;
        SoundManager.playSound(soundIds[index - 1], false);
        playing = true;
        return 0;
    }

    // vibrates for the given duration
    public static int vibrate(int duration) {
        SoundManager.vibrate(duration);
        return 0;
    }

    public static boolean isPlaying() { return playing; }

    public static boolean isVibrating() { return false; }

    // stops all sounds and clears the playing flag
    public static void stop() {
        SoundManager.stopAll();
        playing = false;
    }
}
