/*
 * Draws two bar sprites, each showing only a right-hand strip whose width is proportional to how
 * far a value is below its maximum. updateDualSlots allocates both slots when needed and copies
 * into them the layer and frame of sprite component 49, plus one argument each from component 30.
 * drawDualSlots reads hp and max hp from component 12, and value and aux from component 29, of the
 * first type-2 object, or of the first type-3 object if there is none. releaseDualSlots frees both
 * slots. The slot handles live at offsets 1 and 2 after index.
 */
import javax.microedition.lcdui.Graphics;

public final class DualSlotSprite {
    /**
     * Both slots share the layer and frame of sprite slot 49 and take their values from slot 30's
     * arguments.
     */
    public static final void updateDualSlots(ScreenObject obj, int index) {
        int tr = obj.find(30);
        int hpRatio = TargetOps.readArg1(tr);
        int manaRatio = TargetOps.readArg2(tr);
        int spriteSlot = obj.valueOf(49);
        int layer = SpriteRenderer.getLayer(spriteSlot);
        int frame = SpriteRenderer.getFrame(spriteSlot);
        int slotA = getSlotA(index);
        // 0 or -32767 means no slot yet, so one is allocated before values are set.
        if (slotA == 0 || slotA == -32767) {
            slotA = SpriteSlots.allocateSlot();
            setSlotA(index, slotA);
        }
        SpriteSlots.setSlotValues(slotA, layer, frame);
        SpriteSlots.setSlotValuesWithFlag(slotA, hpRatio, 0, false);
        int slotB = getSlotB(index);
        if (slotB == 0 || slotB == -32767) {
            slotB = SpriteSlots.allocateSlot();
            setSlotB(index, slotB);
        }
        SpriteSlots.setSlotValues(slotB, layer, frame);
        SpriteSlots.setSlotValuesWithFlag(slotB, manaRatio, 0, false);
    }

    public static final void drawDualSlots(int index, Graphics g) {
        int sc = ObjectRegistry.findByType(2);
        // Type 3 is the fallback source when no type-2 object is registered.
        if (sc == -1) sc = ObjectRegistry.findByType(3);
        if (sc == -1) return;
        int id = ObjectRegistry.getId(sc);
        ScreenObject p = ScreenObject.getObject(id);
        int hb = p.find(12);
        if (hb == -1) return;
        int hp = HealthFeedback.getHp(hb);
        int maxHp = HealthFeedback.getMaxHp(hb);
        int mb = p.find(29);
        int mana = ObjectAccessor.getValue(mb);
        int maxMana = ObjectAccessor.getAux(mb);
        int slotA = getSlotA(index);
        int w = SpriteSlots.getBoundsW(slotA);
        int h = SpriteSlots.getBoundsH(slotA);
        int ox = SpriteSlots.getOffsetX(slotA);
        int oy = SpriteSlots.getOffsetY(slotA);
        // Example: maxHp 100, hp 75 and w 40 give a strip 10 wide starting at ox + 30, so only the
        // rightmost quarter is drawn.
        int wh = (maxHp - hp) * w / maxHp;
        SpriteSlots.drawSlotClipped(slotA, 0, 0, ox + w - wh, oy, wh, h, g);
        int slotB = getSlotB(index);
        w = SpriteSlots.getBoundsW(slotB);
        h = SpriteSlots.getBoundsH(slotB);
        ox = SpriteSlots.getOffsetX(slotB);
        oy = SpriteSlots.getOffsetY(slotB);
        // The same proportion as the first bar, using value and aux from component 29 as current
        // and maximum.
        int wm = (maxMana - mana) * w / maxMana;
        SpriteSlots.drawSlotClipped(slotB, 0, 0, ox + w - wm, oy, wm, h, g);
    }

    public static final void releaseDualSlots(int index) {
        int slot = getSlotA(index);
        SpriteSlots.freeSlot(slot);
        // Both handles get -32767, so the next update reallocates both.
        setSlotA(index, -32767);
        slot = getSlotB(index);
        SpriteSlots.freeSlot(slot);
        setSlotB(index, -32767);
    }

    private static int getSlotA(int i) {return ScreenObject.attributes[i + 1];}
    private static void setSlotA(int i, int v) {ScreenObject.attributes[i + 1] = v;}
    public static final int getSlotB(int i) {return ScreenObject.attributes[i + 2];}
    private static void setSlotB(int i, int v) {ScreenObject.attributes[i + 2] = v;}
}
