import javax.microedition.lcdui.Graphics;

public final class GaugeView {
    /**
     * Layout relative to attrIndex: +1 current, +2 max, +3 total, +4 slot B, +5 slot C.
     */
    public static final int getCurrent(int attrIndex) {
        return ScreenObject.attributes[attrIndex + 1];
    }

    public static final void setCurrent(int attrIndex, int v) {
        ScreenObject.attributes[attrIndex + 1] = v;
    }

    private static int getMaxValue(int attrIndex) {
        return ScreenObject.attributes[attrIndex + 2];
    }

    private static int getTotal(int attrIndex) {
        return ScreenObject.attributes[attrIndex + 3];
    }

    public static final int getSlotB(int attrIndex) {
        return ScreenObject.attributes[attrIndex + 4];
    }

    private static void setSlotB(int attrIndex, int v) {
        ScreenObject.attributes[attrIndex + 4] = v;
    }

    public static final int getSlotC(int attrIndex) {
        return ScreenObject.attributes[attrIndex + 5];
    }

    private static void setSlotC(int attrIndex, int v) {
        ScreenObject.attributes[attrIndex + 5] = v;
    }

    private static final int FONT_BODY_LARGE = 1;
    private static final int COLOR_ALT_ROW = 857890;
    private static final int COLOR_INDICATOR_HP = 4873835;
    /**
     * This marks a freed slot. A value of 0 is also treated as unallocated.
     */
    private static final int TILE_VALUE_NONE = -32767;

    /**
     * Slots are allocated lazily on the first call, or after resetSlots. Their values are then
     * rewritten on every call.
     */
    public static final void updateSlots(ScreenObject screenObj, int attrIndex) {
        int slot;
        slot = getSlotB(attrIndex);
        if (slot == 0 || slot == TILE_VALUE_NONE) {
            slot = SpriteSlots.allocateSlot();
            setSlotB(attrIndex, slot);
        }
        SpriteSlots.setSlotValues(slot, getMaxValue(attrIndex),
                getTotal(attrIndex));
        SpriteSlots.setSlotValuesWithFlag(slot,
                CombatStats.getRange(screenObj.find(43)), 0, true);
        slot = getSlotC(attrIndex);
        if (slot == 0 || slot == TILE_VALUE_NONE) {
            slot = SpriteSlots.allocateSlot();
            setSlotC(attrIndex, slot);
        }
        SpriteSlots.setSlotValues(slot, getMaxValue(attrIndex),
                getTotal(attrIndex));
    }

    /**
     * The box is drawn in view width minus a margin on each side. It is centred vertically: margin
     * + (boxH - borderSize) / 2. Example: margin 4, boxH 100, borderSize 40 gives y = 34.
     */
    public static final void paintSlot(ScreenObject screenObj, int attrIndex,
            Graphics g) {
        int playerIndex = screenObj.find(43);
        int borderSize = CombatStats.getWeight(playerIndex);
        int margin = CombatStats.getSlot(playerIndex);
        int fontHeight = TextCache.lineHeight(FONT_BODY_LARGE);
        int boxH = CombatStats.getTier(playerIndex);
        int boxW = Camera.getViewWidth() - (margin << 1);
        int quotedW = margin;
        int quotedH = margin + (boxH - borderSize >> 1);
        int effectIdx = CombatStats.getExtra(playerIndex);
        // Extra 1 blacks out the whole view. Otherwise speed 1 darkens every second row.
        if (effectIdx == 1) {
            TextCache.fillRect(g, 0, 0, Camera.getViewWidth(), Camera
                    .getViewHeight(), 0);
        } else if (CombatStats.getSpeed(playerIndex) == 1) {
            for (int i = 0; i < Camera.getViewHeight(); i += 2) {
                TextCache.fillRect(g, 0, i, Camera.getViewWidth(),
                        1, COLOR_ALT_ROW);
            }
        }
        if (SpriteSlots.getSlotType(getSlotC(attrIndex)) != -1) {
            SpriteSlots.drawSlot(getSlotC(attrIndex), CombatStats
                    .getCooldown(playerIndex), Camera.getViewHeight(), g);
        }
        // With flags 1 only the background and slot C are drawn, with no box or text.
        if (CombatStats.getFlags(playerIndex) == 1) {
            return;
        }
        // Drawing order matters. The shadow offset by the margin goes first, then the frame, then
        // the white interior inset by the margin on each side.
        TextCache.fillRectRgb(g, quotedW + margin, quotedH + margin, boxW,
                borderSize, 0, 0, 0);
        TextCache.fillRect(g, quotedW, quotedH, boxW, borderSize,
                COLOR_INDICATOR_HP);
        TextCache.fillRectRgb(g, quotedW + margin, quotedH + margin, boxW
                - (margin << 1), borderSize - (margin << 1), 255, 255, 255);
        // This is the text height in pixels: boxH minus four margins, minus slot B's height when
        // bonus is zero or less. It is stored so that later reads see the same values.
        int lineCount = boxH - margin * 4;
        if (CombatStats.getBonus(playerIndex) <= 0) {
            lineCount -= SpriteSlots.getBoundsH(getSlotB(attrIndex));
        }
        int wrapW = boxW - margin * 4;
        CombatStats.setTimeout(playerIndex, lineCount);
        CombatStats.setRepeat(playerIndex, wrapW);
        // This counts whole lines per page times the current page. Example: 70 px at 16 px per
        // line gives 4 lines, with 6 px trimmed; page 2 starts at line 8.
        int lineCursor = getCurrent(attrIndex)
                * (lineCount / fontHeight);
        int remainder = lineCount % fontHeight;
        // Text and slot B are drawn only when borderSize is at least boxH.
        if (borderSize >= boxH) {
            int align = CombatStats.getBonus(playerIndex) <= 0 ? 4 : 1;
            TextCache.drawTextLines(g, quotedW + (margin << 1), quotedH
                    + (margin << 1), wrapW, lineCount - remainder,
                    FONT_BODY_LARGE, CombatStats.getCost(playerIndex),
                    lineCursor, align, 16, CombatStats.getTimeout(playerIndex));
            if (CombatStats.getBonus(playerIndex) <= 0) {
                SpriteSlots.drawSlot(getSlotB(attrIndex), quotedW
                        + (margin << 1) + wrapW, quotedH + (margin << 2)
                        + lineCount, g);
            }
        }
    }

    /**
     * Both slots get the sentinel, so updateSlots allocates them again.
     */
    public static final void resetSlots(int attrIndex) {
        int slot;
        slot = getSlotB(attrIndex);
        SpriteSlots.freeSlot(slot);
        setSlotB(attrIndex, TILE_VALUE_NONE);
        slot = getSlotC(attrIndex);
        SpriteSlots.freeSlot(slot);
        setSlotC(attrIndex, TILE_VALUE_NONE);
    }

}
