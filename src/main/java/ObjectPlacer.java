/**
 * Tracks whether an object is on screen using a slot in ScreenObject.attributes, where offsets 1
 * and 2 from the slot base hold a width and height and offset 3 holds a state. checkCollision
 * enlarges that box by a linked body size when the object has a 0x10 entry, then tests it against
 * the camera. Only a change into or out of view sets the state to 1 or 2 and dispatches a message.
 * clearState returns the slot to state 0, so the next check dispatches whichever message applies.
 */
public final class ObjectPlacer {
    public static final int updateLimit = ScreenObject.QUAD_SIZE;

    public static final void clearState(int slot) {
        setState(slot, 0);
    }

    /**
     * Updates the slot state when the object enters or leaves the visible area and dispatches the
     * matching message.
     *
     * @param obj  the object to test
     * @param slot the slot identifier supplied by the caller
     */
    public static final void checkCollision(ScreenObject obj, int slot) {
        int linkX = 0;
        int linkY = 0;

        int x = obj.x;
        int y = obj.y;

        int linkIndex;
        if ((linkIndex = obj.find(0x10)) != -1) {
            linkX = BodySize.getWidth(linkIndex);
            linkY = BodySize.getHeight(linkIndex);
        }
        int totalWidth = linkX + getWidth(slot);
        int totalHeight = linkY + getHeight(slot);
        // The box is anchored at its bottom centre. For example, x=100, y=50, width 20 and height
        // 30 give a rectangle at (90, 20) of size 20 by 30.
        boolean inside = Camera.isVisibleRect(x - (totalWidth >> 1), y - totalHeight, totalWidth, totalHeight);
        int state = getState(slot);
        short slotIndex = obj.slotIndex;
        // State 0 counts as neither visible nor hidden, so the first check after clearState always
        // sends a message. Repeated checks in the same visibility send nothing.
        if (inside && (state == 0 || state == 2)) {
            setState(slot, 1);
            int index;
            if ((index = ObjectRegistry.indexOf(slotIndex)) == -1) {
                ObjectRegistry.scanAndLink(obj);
            }
            ObjectRegistry.dispatchTo(slotIndex, 0x8A);
        } else {
            if (!inside && (state == 0 || state == 1)) {
                setState(slot, 2);
                ObjectRegistry.dispatchTo(slotIndex, 0xD7);
            }
        }
    }

    private static int getWidth(int slot) {
        return ScreenObject.attributes[slot + 1];
    }

    private static int getHeight(int slot) {
        return ScreenObject.attributes[slot + 2];
    }

    private static int getState(int slot) {
        return ScreenObject.attributes[slot + 3];
    }

    private static void setState(int slot, int state) {
        ScreenObject.attributes[slot + 3] = state;
    }
}
