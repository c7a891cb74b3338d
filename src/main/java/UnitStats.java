/**
 * Keeps per-unit timers and bars in ScreenObject.attributes, from baseOffset + 1 to + 11. initUnit
 * fills both bars to 100, sets both timers to 5000 and marks the unit ready. advanceUnit ends an
 * active period once the elapsed time reaches the limit at + 3. While the unit is not ready, it
 * advances the timers and turns each into a 0 to 100 bar, with 1000 time units making a full bar.
 * Other code reads and writes the fields through the public accessors.
 */
public final class UnitStats {
    public static final int updateLimit = ScreenObject.BASE_SIZE;

    public static final void initUnit(int baseOffset) {
        setBarValue(baseOffset, 100);
        setBarWidth(baseOffset, 100);
        setDuration(baseOffset, 5000);
        setGrowth(baseOffset, 5000);
        setReady(baseOffset, 1);
    }

    public static final void advanceUnit(int baseOffset, int deltaTime) {
        int duration;
        // Elapsed time accumulates only while active is positive; reaching the limit clears both
        // active and ready.
        if (getActive(baseOffset) > 0) {
            setElapsed(baseOffset, getElapsed(baseOffset) + deltaTime);
            if (getElapsed(baseOffset) >= getLevel(baseOffset)) {
                setActive(baseOffset, 0);
                setReady(baseOffset, 0);
            }
        }
        if (getReady(baseOffset) == 0) {
            // Duration grows only while xp stays below its cap. Duration 600 plus delta 50 gives
            // bar 65 and leaves ready at 0.
            if (getXp(baseOffset) < getXpCap(baseOffset)) {
                setDuration(baseOffset, getDuration(baseOffset) + deltaTime);
                duration = getDuration(baseOffset) * 100 / 1000;
                setReady(baseOffset, (duration >= 100) ? 1 : 0);
                setBarValue(baseOffset, MathUtil.min(duration, 100));
            }
            // Growth is updated after duration and rewrites ready, so readiness ends up following
            // the growth timer. Growth 980 plus 40 gives 102, bar 100 and ready 1.
            setGrowth(baseOffset, getGrowth(baseOffset) + deltaTime);
            duration = getGrowth(baseOffset) * 100 / 1000;
            setReady(baseOffset, (duration >= 100) ? 1 : 0);
            setBarWidth(baseOffset, MathUtil.min(duration, 100));
        }
    }

    public static final int getXp(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 1];
    }

    public static final void setXp(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 1] = value;
    }

    public static final int getXpCap(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 2];
    }

    private static int getLevel(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 3];
    }

    public static final int getActive(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 4];
    }

    public static final void setActive(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 4] = value;
    }

    public static final int getReady(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 11];
    }

    public static final void setReady(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 11] = value;
    }

    public static final int getBarValue(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 5];
    }

    public static final void setBarValue(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 5] = value;
    }

    public static final int getBarWidth(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 6];
    }

    public static final void setBarWidth(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 6] = value;
    }

    private static int getElapsed(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 7];
    }

    public static final void setElapsed(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 7] = value;
    }

    private static int getDuration(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 8];
    }

    public static final void setDuration(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 8] = value;
    }

    private static int getGrowth(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 9];
    }

    public static final void setGrowth(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 9] = value;
    }

    /**
     * Neither initUnit nor advanceUnit touches the meter or xp; only these accessors do.
     */
    public static final int getMeter(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 10];
    }

    public static final void setMeter(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 10] = value;
    }
}
