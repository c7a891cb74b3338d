/**
 * The dialog box record (component 43) over ScreenObject.attributes at baseOffset + 1 to + 20.
 */
public final class DialogBox {
    public static final int updateLimit = ScreenObject.BASE_SIZE;

    /**
     * Clears both times and sets the full height to 1.
     */
    public static final void reset(int baseOffset) {
        setGrowTime(baseOffset, 0);
        setSlideTime(baseOffset, 0);
        setFullHeight(baseOffset, 1);
    }

    /**
     * Grows the box to its full height and slides the picture in, positioning it through the
     * picture x field. While closing, it slides the picture out and then sends the end event.
     */
    public static final void update(ScreenObject source, int baseOffset, int amt) {
        int lineHeight = TextCache.lineHeight(1);
        // The default cap is 30% of the view height; for example, 320 gives 96. A positive
        // page time replaces it with the line height plus the margin times 4.
        int fullHeight = (Camera.getViewHeight() * 30) / 100;
        if (getPageTime(baseOffset) > 0) {
            fullHeight = lineHeight + (getMargin(baseOffset) << 2);
        }
        setFullHeight(baseOffset, fullHeight);
        // Compares against the height stored by the previous call. The time therefore grows once
        // more on the call that reaches the cap.
        if (getHeight(baseOffset) < fullHeight) {
            setGrowTime(baseOffset, getGrowTime(baseOffset) + amt);
        }
        // Scaled by 1/1000. For example, a rate of 50 and a time of 4000 gives 200, before
        // capping.
        int height = getRate(baseOffset) * getGrowTime(baseOffset) / 1000;
        if (height > fullHeight) {
            height = fullHeight;
        }
        setHeight(baseOffset, height);
        int slot = source.valueOf(55);
        SpriteSlots.advanceSlot(DialogView.getMarkerSlot(slot), amt);
        // With slot C empty (type -1) and closing 1, the end event is sent, 298 when it is -1.
        // This returns before the slide time changes.
        if (SpriteSlots.getSlotType(DialogView.getPictureSlot(slot)) == -1) {
            int event = getEndEvent(baseOffset);
            if (event == -1) {
                event = 298;
            }
            if (getClosing(baseOffset) == 1) {
                ListOps.applyToMatching(event, getEndTarget(baseOffset));
                return;
            }
        }
        int width = SpriteSlots.getBoundsW(DialogView.getPictureSlot(slot));
        setSlideTime(baseOffset, getSlideTime(baseOffset) + amt);
        // Progress is capped at slot C's bound width. Hitting the cap with closing 1 sends the
        // end event and returns without setting the picture x.
        int progress = getRate(baseOffset) * getSlideTime(baseOffset) / 1000;
        if (progress > width) {
            progress = width;
            if (getClosing(baseOffset) == 1) {
                int event = getEndEvent(baseOffset);
                if (event == -1) {
                    event = 298;
                }
                ListOps.applyToMatching(event, getEndTarget(baseOffset));
                return;
            }
        }
        // Side 1 offsets from the left edge; otherwise the offset is from the right edge at
        // view width. For example, width 60, progress 20 and closing not 1 give -40, or viewWidth
        // + 40.
        if (getClosing(baseOffset) == 1) {
            if (getSide(baseOffset) == 1) {
                setPictureX(baseOffset, 0 -
                                            progress);
            } else {
                setPictureX(baseOffset, Camera.getViewWidth() + progress);
            }
            return;
        }
        if (getSide(baseOffset) == 1) {
            setPictureX(baseOffset, 0 - width + progress);
        } else {
            setPictureX(baseOffset, Camera.getViewWidth() + width -
                                        progress);
        }
    }

    public static final int getMargin(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 1];
    }

    private static int getRate(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 2];
    }

    private static int getGrowTime(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 3];
    }

    private static void setGrowTime(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 3] = value;
    }

    public static final int getTextId(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 4];
    }

    public static final void setTextId(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 4] = value;
    }

    public static final int getHeight(int entity) {
        return ScreenObject.attributes[entity + 5];
    }

    private static void setHeight(int baseOffset, int amt) {
        ScreenObject.attributes[baseOffset + 5] = amt;
    }

    public static final int getMarkerAnimation(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 6];
    }

    public static final void setSide(int startPos, int value) {
        ScreenObject.attributes[startPos + 8] = value;
    }

    private static int getSide(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 8];
    }

    public static final int getDimmed(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 9];
    }

    public static final void setDimmed(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 9] = value;
    }

    private static int getSlideTime(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 10];
    }

    public static final void setSlideTime(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 10] = value;
    }

    public static final int getClosing(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 11];
    }

    public static final void setClosing(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 11] = value;
    }

    public static final int getPictureX(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 12];
    }

    public static final void setPictureX(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 12] = value;
    }

    public static final int getRemaining(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 13];
    }

    public static final void setRemaining(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 13] = value;
    }

    public static final int getTextHeight(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 14];
    }

    public static final void setTextHeight(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 14] = value;
    }

    public static final int getWrapWidth(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 15];
    }

    public static final void setWrapWidth(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 15] = value;
    }

    public static final int getPageTime(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 16];
    }

    public static final void setPageTime(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 16] = value;
    }

    public static final int getEndEvent(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 17];
    }

    public static final void setEndEvent(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 17] = value;
    }

    private static int getEndTarget(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 18];
    }

    public static final void setEndTarget(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 18] = value;
    }

    public static final int getFullHeight(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 19];
    }

    private static void setFullHeight(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 19] = value;
    }

    public static final int getBlackout(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 20];
    }

    public static final void setBlackout(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 20] = value;
    }
}
