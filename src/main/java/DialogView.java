import javax.microedition.lcdui.Graphics;

public final class DialogView {
    /**
     * Layout relative to attrIndex: +1 page, +2 layer, +3 frame, +4 marker slot (B), +5 picture
     * slot (C).
     */
    public static final int getPage(int attrIndex) {
        return ScreenObject.attributes[attrIndex + 1];
    }

    public static final void setPage(int attrIndex, int v) {
        ScreenObject.attributes[attrIndex + 1] = v;
    }

    private static int getLayer(int attrIndex) {
        return ScreenObject.attributes[attrIndex + 2];
    }

    private static int getFrame(int attrIndex) {
        return ScreenObject.attributes[attrIndex + 3];
    }

    public static final int getMarkerSlot(int attrIndex) {
        return ScreenObject.attributes[attrIndex + 4];
    }

    private static void setMarkerSlot(int attrIndex, int v) {
        ScreenObject.attributes[attrIndex + 4] = v;
    }

    public static final int getPictureSlot(int attrIndex) {
        return ScreenObject.attributes[attrIndex + 5];
    }

    private static void setPictureSlot(int attrIndex, int v) {
        ScreenObject.attributes[attrIndex + 5] = v;
    }

    private static final int FONT_BODY_LARGE = 1;
    private static final int COLOR_ALT_ROW = 857890;
    private static final int COLOR_FRAME = 4873835;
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
        slot = getMarkerSlot(attrIndex);
        if (slot == 0 || slot == TILE_VALUE_NONE) {
            slot = SpriteSlots.allocateSlot();
            setMarkerSlot(attrIndex, slot);
        }
        SpriteSlots.setSlotValues(slot, getLayer(attrIndex),
                getFrame(attrIndex));
        SpriteSlots.setSlotValuesWithFlag(slot,
                DialogBox.getMarkerAnimation(screenObj.find(43)), 0, true);
        slot = getPictureSlot(attrIndex);
        if (slot == 0 || slot == TILE_VALUE_NONE) {
            slot = SpriteSlots.allocateSlot();
            setPictureSlot(attrIndex, slot);
        }
        SpriteSlots.setSlotValues(slot, getLayer(attrIndex),
                getFrame(attrIndex));
    }

    /**
     * The box is drawn in view width minus a margin on each side. It is centred vertically: margin
     * + (fullHeight - height) / 2. Example: margin 4, fullHeight 100, height 40 gives y = 34.
     */
    public static final void paintSlot(ScreenObject screenObj, int attrIndex,
            Graphics g) {
        int box = screenObj.find(43);
        int height = DialogBox.getHeight(box);
        int margin = DialogBox.getMargin(box);
        int fontHeight = TextCache.lineHeight(FONT_BODY_LARGE);
        int fullHeight = DialogBox.getFullHeight(box);
        int boxW = Camera.getViewWidth() - (margin << 1);
        int boxX = margin;
        int boxY = margin + (fullHeight - height >> 1);
        int blackout = DialogBox.getBlackout(box);
        // Blackout 1 blacks out the whole view. Otherwise dimmed 1 darkens every second row.
        if (blackout == 1) {
            TextCache.fillRect(g, 0, 0, Camera.getViewWidth(), Camera
                    .getViewHeight(), 0);
        } else if (DialogBox.getDimmed(box) == 1) {
            for (int i = 0; i < Camera.getViewHeight(); i += 2) {
                TextCache.fillRect(g, 0, i, Camera.getViewWidth(),
                        1, COLOR_ALT_ROW);
            }
        }
        if (SpriteSlots.getSlotType(getPictureSlot(attrIndex)) != -1) {
            SpriteSlots.drawSlot(getPictureSlot(attrIndex), DialogBox
                    .getPictureX(box), Camera.getViewHeight(), g);
        }
        // While closing only the background and slot C are drawn, with no box or text.
        if (DialogBox.getClosing(box) == 1) {
            return;
        }
        // Drawing order matters. The shadow offset by the margin goes first, then the frame, then
        // the white interior inset by the margin on each side.
        TextCache.fillRectRgb(g, boxX + margin, boxY + margin, boxW,
                height, 0, 0, 0);
        TextCache.fillRect(g, boxX, boxY, boxW, height,
                COLOR_FRAME);
        TextCache.fillRectRgb(g, boxX + margin, boxY + margin, boxW
                - (margin << 1), height - (margin << 1), 255, 255, 255);
        // This is the text height in pixels: fullHeight minus four margins, minus slot B's height
        // when the end event is zero or less. It is stored so that later reads see the same values.
        int textHeight = fullHeight - margin * 4;
        if (DialogBox.getEndEvent(box) <= 0) {
            textHeight -= SpriteSlots.getBoundsH(getMarkerSlot(attrIndex));
        }
        int wrapW = boxW - margin * 4;
        DialogBox.setTextHeight(box, textHeight);
        DialogBox.setWrapWidth(box, wrapW);
        // This counts whole lines per page times the current page. Example: 70 px at 16 px per
        // line gives 4 lines, with 6 px trimmed; page 2 starts at line 8.
        int lineCursor = getPage(attrIndex)
                * (textHeight / fontHeight);
        int remainder = textHeight % fontHeight;
        // Text and slot B are drawn only when height is at least fullHeight.
        if (height >= fullHeight) {
            int align = DialogBox.getEndEvent(box) <= 0 ? 4 : 1;
            TextCache.drawTextLines(g, boxX + (margin << 1), boxY
                    + (margin << 1), wrapW, textHeight - remainder,
                    FONT_BODY_LARGE, DialogBox.getTextId(box),
                    lineCursor, align, 16, DialogBox.getTextHeight(box));
            if (DialogBox.getEndEvent(box) <= 0) {
                SpriteSlots.drawSlot(getMarkerSlot(attrIndex), boxX
                        + (margin << 1) + wrapW, boxY + (margin << 2)
                        + textHeight, g);
            }
        }
    }

    /**
     * Both slots get the sentinel, so updateSlots allocates them again.
     */
    public static final void resetSlots(int attrIndex) {
        int slot;
        slot = getMarkerSlot(attrIndex);
        SpriteSlots.freeSlot(slot);
        setMarkerSlot(attrIndex, TILE_VALUE_NONE);
        slot = getPictureSlot(attrIndex);
        SpriteSlots.freeSlot(slot);
        setPictureSlot(attrIndex, TILE_VALUE_NONE);
    }

}
