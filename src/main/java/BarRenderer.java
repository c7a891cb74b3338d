import javax.microedition.lcdui.Graphics;

// manages bar rendering using UnitStats values and SpriteSlots for the bar sprite
public final class BarRenderer {

    // allocates the bar sprite slot if needed and positions it from the attribute entries after the index
    public static final void updateBar(ScreenObject c, int handle) {
        int ox = getBarX(handle);
        int oy = getBarY(handle);
        int s;
        if ((s = getBarHandle(handle)) == 0 || s == -32767) {
            s = SpriteSlots.allocateSlot();
            setBarHandle(handle, s);
        }
        SpriteSlots.setSlotValues(s, ox, oy);
        SpriteSlots.setSlotValuesWithFlag(s, -1, 0, false);
    }

    // draws the meter value, the bar sprite and a filled rect over the bar's missing part
    public static final void drawBar(int index, Graphics g) {
        int ew = Camera.getScreenWidth() - 2;
        int eh = Camera.getScreenHeight() - 2;
        int de;
        if ((de = ObjectRegistry.findByType(2)) == -1) {
            de = ObjectRegistry.findByType(3);
        }
        if (de == -1) {
            return;
        }
        int slot = ObjectRegistry.getId(de);
        int q;
        if ((q = ScreenObject.getObject(slot).find(41)) == -1) {
            return;
        }
        int xp = UnitStats.getXp(q);
        int xpCap = UnitStats.getXpCap(q);
        if (UnitStats.getReady(q) == 1 && xp < xpCap) {
            return;
        }
        int barY = UnitStats.getBarValue(q) + eh;
        int anchorX = UnitStats.getBarWidth(q) + ew;
        int handle;
        int barW = SpriteSlots.getBoundsW(handle = getBarHandle(index));
        int barH = SpriteSlots.getBoundsH(handle);
        TextCache.drawNumber(g, UnitStats.getMeter(q), anchorX, eh - barH - 4);
        SpriteSlots.drawSlot(getBarHandle(index), ew, barY, g);
        if (xp < xpCap) {
            int drawX = ew + SpriteSlots.getOffsetX(handle);
            int drawY = barY + SpriteSlots.getOffsetY(handle);
            int fillW = barW * (xpCap - xp) / xpCap;
            TextCache.fillRect(g, drawX + barW - fillW, drawY, fillW, barH, 5670846);
        }
    }

    // frees the bar sprite slot and marks the handle as released
    public static final void releaseBar(int index) {
        SpriteSlots.freeSlot(getBarHandle(index));
        setBarHandle(index, -32767);
    }

    private static int getBarX(int i)    { return ScreenObject.attributes[i + 1]; }
    private static int getBarY(int i)    { return ScreenObject.attributes[i + 2]; }
    public  static final int getBarHandle(int i) { return ScreenObject.attributes[i + 3]; }
    private static void setBarHandle(int i, int v) { ScreenObject.attributes[i + 3] = v; }
}
