/*
 * Keeps one sprite slot per block, loaded from the value at offset 1 with zero second value and no
 * flag, and draws it at the screen's centre point. initSprite allocates the slot when the handle
 * at offset 2 is 0 or -32767. releaseSprite frees it and stores -32767, so the next initSprite
 * reallocates.
 */
import javax.microedition.lcdui.Graphics;

public final class SpriteHandle {
    public static final void initSprite(int index) {
        int slot = getSpriteId(index);
        if (slot == 0 || slot == -32767) {
            slot = SpriteSlots.allocateSlot();
            setSpriteId(index, slot);
        }
        SpriteSlots.setSlotValues(slot, getSpriteX(index), 0);
        SpriteSlots.setSlotValuesWithFlag(slot, 0, 0, false);
    }

    public static final void drawSprite(int index, Graphics g) {
        int spriteSlot = getSpriteId(index);
        SpriteSlots.drawSlot(spriteSlot, Camera.getScreenWidth() >> 1, Camera.getScreenHeight() >> 1, g);
    }

    public static final void releaseSprite(int index) {
        int slot = getSpriteId(index);
        SpriteSlots.freeSlot(slot);
        setSpriteId(index, -32767);
    }

    private static int getSpriteX(int i) {return ScreenObject.attributes[i + 1];}
    public static final int getSpriteId(int i) {return ScreenObject.attributes[i + 2];}
    private static void setSpriteId(int i, int v) {ScreenObject.attributes[i + 2] = v;}
}
