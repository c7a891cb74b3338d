/**
 * Gauge bookkeeping over ScreenObject.attributes at baseOffset + 1 to + 20.
 */
public final class CombatStats {
    public static final int updateLimit = ScreenObject.BASE_SIZE;

    /**
     * Clears both counters and sets the tier to 1.
     */
    public static final void resetUnitStats(int baseOffset) {
        setCurrentCount(baseOffset, 0);
        setLimit(baseOffset, 0);
        setTier(baseOffset, 1);
    }

    /**
     * Updates a capped weight and a progress value, then positions the gauge through the cooldown
     * field. With flags 1, it may apply the bonus or penalty instead.
     */
    public static final void updateUnitStats(ScreenObject source, int baseOffset, int amt) {
        int levelTier = TextCache.lineHeight(1);
        // The default cap is 30% of the view height; for example, 320 gives 96. A positive
        // priority replaces it with the line height plus the slot times 4.
        int lineSpacing = (Camera.getViewHeight() * 30) / 100;
        if (getPriority(baseOffset) > 0) {
            lineSpacing = levelTier + (getSlot(baseOffset) << 2);
        }
        setTier(baseOffset, lineSpacing);
        // Compares against the weight stored by the previous call. The count therefore grows once
        // more on the call that reaches the cap.
        if (getWeight(baseOffset) < lineSpacing) {
            setCurrentCount(baseOffset, getCurrentCount(baseOffset) + amt);
        }
        // Scaled by 1/1000. For example, a base of 50 and a count of 4000 gives 200, before
        // capping.
        int weight = getBaseCount(baseOffset) * getCurrentCount(baseOffset) / 1000;
        if (weight > lineSpacing) {
            weight = lineSpacing;
        }
        setWeight(baseOffset, weight);
        int slot = source.valueOf(55);
        SpriteSlots.advanceSlot(GaugeView.getSlotB(slot), amt);
        // With slot C empty (type -1) and flags 1, the bonus is applied, using 298 when it is -1.
        // This returns before the limit changes.
        if (SpriteSlots.getSlotType(GaugeView.getSlotC(slot)) == -1) {
            int color = getBonus(baseOffset);
            if (color == -1) {
                color = 298;
            }
            if (getFlags(baseOffset) == 1) {
                ListOps.applyToMatching(color, getPenalty(baseOffset));
                return;
            }
        }
        int width = SpriteSlots.getBoundsW(GaugeView.getSlotC(slot));
        setLimit(baseOffset, getLimit(baseOffset) + amt);
        // Progress is capped at slot C's bound width. Hitting the cap with flags 1 applies the
        // bonus and returns without setting the cooldown.
        int progress = getBaseCount(baseOffset) * getLimit(baseOffset) / 1000;
        if (progress > width) {
            progress = width;
            if (getFlags(baseOffset) == 1) {
                int color = getBonus(baseOffset);
                if (color == -1) {
                    color = 298;
                }
                ListOps.applyToMatching(color, getPenalty(baseOffset));
                return;
            }
        }
        // Capacity 1 offsets from the left edge; otherwise the offset is from the right edge at
        // view width. For example, width 60, progress 20 and flags not 1 give -40, or viewWidth +
        // 40.
        if (getFlags(baseOffset) == 1) {
            if (getCapacity(baseOffset) == 1) {
                setCooldown(baseOffset, 0 -
                                            progress);
            } else {
                setCooldown(baseOffset, Camera.getViewWidth() + progress);
            }
            return;
        }
        if (getCapacity(baseOffset) == 1) {
            setCooldown(baseOffset, 0 - width + progress);
        } else {
            setCooldown(baseOffset, Camera.getViewWidth() + width -
                                        progress);
        }
    }

    public static final int getSlot(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 1];
    }

    private static int getBaseCount(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 2];
    }

    private static int getCurrentCount(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 3];
    }

    private static void setCurrentCount(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 3] = value;
    }

    public static final int getCost(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 4];
    }

    public static final void setCost(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 4] = value;
    }

    public static final int getWeight(int entity) {
        return ScreenObject.attributes[entity + 5];
    }

    private static void setWeight(int baseOffset, int amt) {
        ScreenObject.attributes[baseOffset + 5] = amt;
    }

    public static final int getRange(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 6];
    }

    public static final void setCapacity(int startPos, int value) {
        ScreenObject.attributes[startPos + 8] = value;
    }

    private static int getCapacity(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 8];
    }

    public static final int getSpeed(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 9];
    }

    public static final void setSpeed(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 9] = value;
    }

    private static int getLimit(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 10];
    }

    public static final void setLimit(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 10] = value;
    }

    public static final int getFlags(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 11];
    }

    public static final void setFlags(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 11] = value;
    }

    public static final int getCooldown(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 12];
    }

    public static final void setCooldown(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 12] = value;
    }

    public static final int getDelay(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 13];
    }

    public static final void setDelay(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 13] = value;
    }

    public static final int getTimeout(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 14];
    }

    public static final void setTimeout(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 14] = value;
    }

    public static final int getRepeat(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 15];
    }

    public static final void setRepeat(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 15] = value;
    }

    public static final int getPriority(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 16];
    }

    public static final void setPriority(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 16] = value;
    }

    public static final int getBonus(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 17];
    }

    public static final void setBonus(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 17] = value;
    }

    private static int getPenalty(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 18];
    }

    public static final void setPenalty(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 18] = value;
    }

    public static final int getTier(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 19];
    }

    private static void setTier(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 19] = value;
    }

    public static final int getExtra(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 20];
    }

    public static final void setExtra(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 20] = value;
    }
}
