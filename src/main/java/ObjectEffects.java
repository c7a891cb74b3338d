/**
 * An effect index is the base of an attribute block: +1 layer or radius selector, +2 enable flag,
 * +3 state.
 */
public final class ObjectEffects {

    public static final int updateLimit = ScreenObject.DOUBLE_SIZE;

    /**
     * Checks whether the object's bounds (taken from key 16) are visible.
     * A negative value selects a specific layer.
     *
     * @param obj    target object with position
     * @param effect layer selector (negative for layer-specific)
     * @return true if visible
     */
    private static boolean overlaps(ScreenObject obj, int effect) {
        int width;
        int height;
        int halfWidth;
        int x = obj.x;
        int y = obj.y;
        int worldX;
        int worldY;
        int valueIndex;
        int val;
        width = 0;
        height = 0;
        valueIndex = obj.find(16);
        if (valueIndex != -1) {
            width = BodySize.getWidth(valueIndex);
            height = BodySize.getHeight(valueIndex);
        }

        // Bounds hang from the object's position at bottom centre. Width 20, height 30 at (100,
        // 200) gives the rectangle (90, 170, 20, 30).
        halfWidth = width >> 1;
        worldX = x - halfWidth;
        worldY = y - height;

        // Effect -1 selects layer 0 and -2 layer 1; zero and above use plain camera visibility.
        val = -effect - 1;
        if (val >= 0) {
            return Camera.collidesRect(worldX, worldY, width, height, val);
        }
        return Camera.isVisibleRect(worldX, worldY, width, height);
    }

    /**
     * Places object at target location.
     * Converts layer-specific coordinates to world-space.
     *
     * @param obj    object to position
     * @param effect effect index (negative for layer coordinates)
     */
    public static final void placeAt(ScreenObject obj, int effect) {
        int x;
        int y;
        int scaleX;
        int scaleY;
        int outX;
        int outY;
        int layerIndex;
        x = obj.x;
        y = obj.y;

        // -32767 in the state slot means not yet placed. The position is converted once, then the
        // state is set to 0 so later calls leave it alone.
        if (getParamThree(effect) == -32767) {
            if (getParamOne(effect) < 0) {
                layerIndex = -getParamOne(effect) - 1;
                scaleX = Camera.getLayerScaleX(layerIndex);
                scaleY = Camera.getLayerScaleY(layerIndex);
                // Layer scale is 10-bit fixed point, 1024 = 1.0. x 100 at scale 512 gives 200; a
                // zero scale divides by zero.
                outX = (x << 10) / scaleX;
                outY = (y << 10) / scaleY;
                x = outX;
                y = outY;
            }
            obj.x = x;
            obj.y = y;
        }

        setParamThree(effect, 0);
    }

    /**
     * Updates effect state based on object visibility.
     * Manages fade in/out and trigger messages.
     *
     * @param obj    object with visibility state
     * @param effect effect index to manage
     */
    public static final void updateEffect(ScreenObject obj, int effect) {
        int mode;
        boolean visible;
        int radius;
        int found;
        // While enabled: states 0, 3, 4 become 2 on entering view and dispatch 139; 2 becomes 1.
        // On leaving view 4 becomes 3, and 0, 1, 2 become 4 and dispatch 216.
        if (getParamTwo(effect) != 0) {
            mode = getParamThree(effect);
            radius = getParamOne(effect);

            // The cap only affects non-negative selectors; negative layer selectors pass through.
            if (radius > 100) {
                radius = 100;
            }

            visible = overlaps(obj, radius);

            if (visible) {
                if (mode == 2) {
                    setParamThree(effect, 1);
                } else if (mode == 0 || mode == 3 || mode == 4) {
                    setParamThree(effect, 2);

                    // The registry link is made lazily on the first visible transition.
                    if ((found = ObjectRegistry.indexOf(obj.slotIndex)) == -1) {
                        ObjectRegistry.scanAndLink(obj);
                    }
                    ObjectRegistry.dispatchTo(obj.slotIndex, 139);
                }
            } else if (mode == 4) {
                setParamThree(effect, 3);
            } else if (mode == 0 || mode == 1 || mode == 2) {
                setParamThree(effect, 4);
                ObjectRegistry.dispatchTo(obj.slotIndex, 216);
            }
        }
    }

    /**
     * Applies scale transformation to object coordinates.
     * Converts world coordinates to layer-specific coordinates.
     *
     * @param obj    object to scale
     * @param effect effect index containing scaling parameters
     */
    public static final void applyScale(ScreenObject obj, int effect) {
        int x;
        int y;
        int scaleX;
        int scaleY;
        int outX;
        int outY;
        int layerIndex;
        x = obj.x;
        y = obj.y;

        if (getParamOne(effect) < 0) {
            layerIndex = -getParamOne(effect) - 1;
            scaleX = Camera.getLayerScaleX(layerIndex);
            scaleY = Camera.getLayerScaleY(layerIndex);
            // Inverse of placeAt: x 200 at scale 512 gives 100.
            outX = x * scaleX >> 10;
            outY = y * scaleY >> 10;
            x = outX;
            y = outY;
            obj.x = x;
            obj.y = y;
        }
    }

    /**
     * Getters and setters for effect parameters.
     * Direct array access in attributes block.
     *
     * @param effect base index of effect block
     * @return parameter value at offset
     */
    public static final int getParamOne(int effect) {
        return ScreenObject.attributes[effect + 1];
    }

    private static int getParamTwo(int effect) {
        return ScreenObject.attributes[effect + 2];
    }

    public static final int getParamThree(int effect) {
        return ScreenObject.attributes[effect + 3];
    }

    private static void setParamThree(int effect, int value) {
        ScreenObject.attributes[effect + 3] = value;
    }
}
