import javax.microedition.lcdui.Graphics;

/**
 * Attaches entity sprites to packet slots (Sprites struct),
 * computes screen-space position and flip state,
 * and draws the sprite from its slot.
 */
public final class SpriteRenderer {
    /**
     * Written by removeSprite, and tested for by updateSprite.
     */
    private static final int FREE_SLOT = -32767;

    // Called during tick. Attaches the entity's sprite to a packet slot.
    // If the entity owns attribute 8 (animation), its state and flip are applied.
    public static final void updateSprite(ScreenObject self, int slot) {
        int image = getSpriteImage(slot);

        // Allocate or reuse packet slot
        if (image == 0 || image == FREE_SLOT) {
            image = SpriteSlots.allocateSlot();
            setSpriteImage(slot, image);
        }

        // Set the slot's layer and frame
        SpriteSlots.setSlotValues(image, getLayer(slot), getFrame(slot));

        int idx;
        if ((idx = self.find(8)) != -1) {
            // Has an animation - set its state
            int flipped = 0;
            if (self.flipped) {
                // Flip is passed as the flag value 2, or 0 when not flipped.
                flipped = 2;
            }
            SpriteSlots.setSlotValuesWithFlag(image, SpriteAnimation.getState(idx), flipped, SpriteAnimation.getLoop(idx) == 1);
        }
    }

    // Called during paint. Draws the entity's sprite from the packet at the entity's screen position.
    public static final void drawSprite(ScreenObject self, int slot, Graphics g) {
        int screenX;
        int screenY;
        int idx = self.find(8);
        int followIdx = self.find(56);
        // Nothing is drawn unless the entity has attribute 8 or attribute 56.
        if (idx != -1 || followIdx != -1) {
            // Has sprite - calculate screen position from map coordinates
            screenX = 0;
            screenY = 0;
            // The map position is used only when valueOf(48) is -1. Otherwise the sprite starts at
            // screen origin 0,0.
            if (self.valueOf(48) == -1) {
                screenX = TileMap.tileToPixel(self.x) - Camera.getScrollX();
                screenY = TileMap.tileToPixel(self.y) - Camera.getScrollY();
            }

            // If has follow position and translate mode is 3, use follow position.
            idx = self.find(56);
            if (idx != -1) {
                int fIdx = self.find(22);
                // The follow position wins only when attribute 22's third parameter is 3.
                if (fIdx != -1 && ObjectEffects.getParamThree(fIdx) == 3) {
                    screenX = PositionData.getX(idx);
                    screenY = PositionData.getY(idx);
                }
            }

            // Draw sprite at computed position
            SpriteSlots.drawSlot(getSpriteImage(slot), screenX, screenY, g);
        }
    }

    // Frees the entity's packet slot and marks it as released.
    public static final void removeSprite(int slot) {
        SpriteSlots.freeSlot(getSpriteImage(slot));
        setSpriteImage(slot, FREE_SLOT);
    }

    // ── Attribute accessors ──────────────────────────────────────────────────

    public static final int getLayer(int slot) {
        return ScreenObject.attributes[slot + 1];
    }

    public static final int getFrame(int slot) {
        return ScreenObject.attributes[slot + 2];
    }
    // [slot+3] = packet slot index (0=unset, -32767=released, else active)
    public static final int getSpriteImage(int slot) {
        return ScreenObject.attributes[slot + 3];
    }

    private static void setSpriteImage(int slot, int val) {
        ScreenObject.attributes[slot + 3] = val;
    }
}
