/*
 * Draws a vertical column of copies of one sprite, from this object's y down to the middle of the
 * first type-3 object's box, and keeps that sprite's slot in step with fields of the shared
 * attribute block. updateAnimation allocates the slot when needed and reloads image, anchor,
 * palette and flip. drawAnimation repositions the object and draws the copies. releaseAnimation
 * frees the slot. The block starting at index holds image, anchor, palette, step and handle at
 * offsets 1 to 5.
 */
import javax.microedition.lcdui.Graphics;

public final class AnimationPlayer {
    public static final void updateAnimation(ScreenObject obj, int index) {
        int slot = getHandle(index);
        // Both 0 and -32767 mean no slot is held, so a fresh slot is allocated and stored before
        // any values are set.
        if (slot == 0 || slot == -32767) {
            slot = SpriteSlots.allocateSlot();
            setHandle(index, slot);
        }
        SpriteSlots.setSlotValues(slot, getImageId(index), getAnchor(index));
        // The flag value is 2 when the object is flipped and 0 otherwise.
        SpriteSlots.setSlotValuesWithFlag(slot, getPaletteId(index), obj.flipped ? 2 : 0, true);
    }

    public static final void drawAnimation(ScreenObject obj, int index, Graphics g) {
        int loopSlot = obj.find(1);
        if (loopSlot == -1) return;
        EntityMover.setSlot0(loopSlot, 1);
        int matchType = ObjectRegistry.findByType(3);
        int matchId = ObjectRegistry.getId(matchType);
        if (matchId == -1) return;
        ScreenObject matchObj = ScreenObject.getObject(matchId);
        int equipSlot = matchObj.find(16);
        int matchH = BodySize.getHeight(equipSlot);
        // The column ends half the matched box's height above its y: y 100 with height 40 gives an
        // end point of 80.
        int loope = matchObj.y - (matchH >> 1);
        int loop = obj.y;
        int timer = getTimer(index);
        obj.x = matchObj.x;
        int px = TileMap.tileToPixel(obj.x) - Camera.getScrollX();
        // The first copy is one step below obj.y, and copies stop before the end point: y 10, step
        // 20 and end 80 draw at 30, 50 and 70.
        loop += timer;
        while (loop < loope) {
            int ppy = TileMap.tileToPixel(loop) - Camera.getScrollY();
            SpriteSlots.drawSlot(getHandle(index), px, ppy, g);
            loop += timer;
        }
    }

    public static final void releaseAnimation(int index) {
        int slot = getHandle(index);
        SpriteSlots.freeSlot(slot);
        // Storing -32767 marks the handle empty, so the next updateAnimation allocates a new slot.
        setHandle(index, -32767);
    }

    private static int getImageId(int i) {return ScreenObject.attributes[i + 1];}
    private static int getAnchor(int i) {return ScreenObject.attributes[i + 2];}
    private static int getPaletteId(int i) {return ScreenObject.attributes[i + 3];}
    public static final int getTimer(int i) {return ScreenObject.attributes[i + 4];}
    public static final int getHandle(int i) {return ScreenObject.attributes[i + 5];}
    private static void setHandle(int i, int v) {ScreenObject.attributes[i + 5] = v;}
}
