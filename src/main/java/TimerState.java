/**
 * Tracks outstanding work, meaning queued sprite slots plus remaining load stages, in an object's
 * attributes, and drives that work to completion. With flag 0 it waits until work exists, then
 * records the starting total as the phase and sets flag 1. While flag is 1, each call submits
 * queued sprites before it advances the loader. When the total reaches zero, it removes component
 * 34, resets the camera, and dispatches 272 to the object and 217 to the root.
 */
public final class TimerState {
    public static final int updateLimit;

    static {
        updateLimit = ScreenObject.BASE_SIZE;
    }


    public static final void resetState(int base) {
        setFlag(base, 0);
    }

    public static final void updateState(ScreenObject object, int base) {
        int flag = getFlag(base);
        int queued = SpriteSlots.getQueueCount();
        int remaining = GameLoader.getRemainingStages();
        // The timer value is refreshed with the current total on every call, whatever the flag.
        setTimerValue(base, queued + remaining);
        if (flag == 0) {
            if (queued + remaining > 0) {
                setFlag(base, 1);
                setPhase(base, queued + remaining);
            }

        } else if (flag == 1) {
            if (queued + remaining == 0) {
                object.remove(34);
                Camera.reset();
                ObjectRegistry.dispatchTo(object.slotIndex, 272);
                int root;
                if ((root = ObjectRegistry.findByType(0)) != -1) {
                    ObjectRegistry.dispatch(root, 217);
                }

            } else {
                if (queued > 0) {
                    SpriteSlots.submitQueued();
                } else {
                    GameLoader.updateLoading();
                }

            }
        }
    }

    public static final int getPhase(int base) {
        return ScreenObject.attributes[base + 1];
    }

    private static void setPhase(int base, int value) {
        ScreenObject.attributes[base + 1] = value;
    }

    public static final int getTimerValue(int base) {
        return ScreenObject.attributes[base + 2];
    }

    private static void setTimerValue(int base, int value) {
        ScreenObject.attributes[base + 2] = value;
    }

    private static int getFlag(int base) {
        return ScreenObject.attributes[base + 3];
    }

    private static void setFlag(int base, int value) {
        ScreenObject.attributes[base + 3] = value;
    }
}
