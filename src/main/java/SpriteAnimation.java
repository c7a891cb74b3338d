/**
 * Drives the sprite slot of an object, found through component 49 or else 50. start seeds the
 * slot's state, flip mode and loop flag from the attributes at base+1 and base+2. update then
 * steps the slot each call until it reports ready. Its updateLimit uses HALF_SIZE, where the other
 * effect classes shown use BASE_SIZE.
 */
public final class SpriteAnimation {
    public static final int updateLimit;

    static {
        updateLimit = ScreenObject.HALF_SIZE;
    }


    /**
     * Component 49 takes priority over 50; when flipped the object uses slot state 2, otherwise 0.
     */
    public static final void start(ScreenObject object, int base) {
        int value;
        if ((value = object.valueOf(49)) != -1) {
            int sprite = SpriteRenderer.getSpriteImage(value);
            boolean flipped = object.flipped;
            // The loop flag is true only when the attribute at base+2 is exactly 1.
            SpriteSlots.setSlotValuesWithFlag(sprite, getState(base), !flipped ? 0 : 2, getLoop(base) == 1);
        } else if ((value = object.valueOf(50)) != -1) {
            int sprite;
            sprite = SpriteLayout.getSpriteId(value);
            boolean flipped = object.flipped;
            SpriteSlots.setSlotValuesWithFlag(sprite, getState(base), !flipped ? 0 : 2, getLoop(base) == 1);
        }

    }

    /**
     * Component 8 is suspended and 95 dispatched only once the slot reports ready. Without any
     * sprite, component 8 is removed.
     */
    public static final void update(ScreenObject object, int index) {
        int value = object.valueOf(49);
        int sprite = -1;
        if (value != -1) {
            sprite = SpriteRenderer.getSpriteImage(value);
        } else {
            int layoutValue;
            if ((layoutValue = object.valueOf(50)) != -1) {
                sprite = SpriteLayout.getSpriteId(layoutValue);
            }
        }

        if (sprite != -1) {
            // The flip mode is set again on every update, so a change to flipped shows on the next
            // call.
            SpriteSlots.setSlotState(sprite, !object.flipped ? 0 : 2);
            // index is passed straight to advanceSlot.
            SpriteSlots.advanceSlot(sprite, index);
            if (SpriteSlots.isSlotReady(sprite)) {
                // Suspending rather than removing keeps component 8 on the object.
                object.suspend(8);
                ObjectRegistry.dispatchTo(object.slotIndex, 95);
            }

        } else {
            object.remove(8);
        }
    }

    public static final int getState(int base) {
        return ScreenObject.attributes[base + 1];
    }

    public static final int getLoop(int base) {
        return ScreenObject.attributes[base + 2];
    }
}
