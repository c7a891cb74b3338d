/**
 * Holds five countdown timers indexed 0 to 4, each with an active flag, remaining time and reload
 * value. start runs a one-shot timer, and startRepeating adds a reload for expiry. tick subtracts
 * delta and returns true on the call where an active timer reaches zero or below.
 */
public final class Timers {
    private static boolean[] activeFlags = new boolean[5];
    private static int[] timers = new int[5];
    private static int[] reloadValues = new int[5];

    public static boolean isActive(int timerIndex) {
        return activeFlags[timerIndex];
    }

    public static void start(int timerIndex, int duration) {
        reloadValues[timerIndex] = 0;
        timers[timerIndex] = duration;
        activeFlags[timerIndex] = true;
    }

    public static void startRepeating(int timerIndex, int duration) {
        start(timerIndex, duration);
        reloadValues[timerIndex] = duration;
    }

    public static boolean tick(int timerIndex, int delta) {
        boolean changed = false;
        if (activeFlags[timerIndex]) {
            timers[timerIndex] -= delta;
            if (timers[timerIndex] <= 0) {
                if (reloadValues[timerIndex] > 0) {
                    // Adding the reload keeps any overshoot: reload 100, remaining 10 and delta 30
                    // leave 80.
                    timers[timerIndex] += reloadValues[timerIndex];
                } else {
                    // A one-shot timer deactivates, so later ticks return false until it is
                    // started again.
                    activeFlags[timerIndex] = false;
                }
                changed = true;
            }
        }
        return changed;
    }
}
