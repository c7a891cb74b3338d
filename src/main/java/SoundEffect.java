public final class SoundEffect {
    public static final int updateLimit;

    static {
        updateLimit = ScreenObject.BASE_SIZE;
    }


    public static final void start(int base) {
        int index = getSoundIndex(base);
        if (LevelState.isSoundOn()) {
            setResult(base, SoundTable.play(index));
        }

    }

    /**
     * While running, component 37 is simply removed. With a nonzero repeat argument, a sound that
     * is not playing is played again only if sound is on. Without one, a sound that is not
     * playing removes component 37 and dispatches 293.
     */
    public static final void update(ScreenObject object, int base) {
        if (RunState.running) {
            object.remove(37);
        } else {
            int index = getSoundIndex(base);
            int repeat = getRepeat(base);
            if (repeat != 0) {
                if (!SoundTable.isPlaying()) {
                    if (LevelState.isSoundOn()) {
                        setResult(base, SoundTable.play(index));
                    }

                }
            } else {
                if (!SoundTable.isPlaying()) {
                    object.remove(37);
                    ObjectRegistry.dispatchTo(object.slotIndex, 293);
                }

            }
        }
    }

    /**
     * Stops the sounds only while not running.
     */
    public static final void release(int base) {
        if (!RunState.running) {
            SoundTable.stop();
        }

    }

    private static int getSoundIndex(int base) {
        return ScreenObject.attributes[base + 1];
    }

    private static int getRepeat(int base) {
        return ScreenObject.attributes[base + 2];
    }

    private static void setResult(int base, int value) {
        ScreenObject.attributes[base + 3] = value;
    }
}
