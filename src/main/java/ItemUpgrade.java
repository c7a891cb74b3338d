/**
 * Applies stored experience to the unit found under key 41 and keeps the progress bar in step with
 * it. applyFull raises the unit's active level, and on a first activation with an empty slot it
 * sets the unit's bar to its initial values. applyPartial moves a proportional share of the slot's
 * count into the unit's XP and swaps the bar sprite when XP crosses the cap. Slot data lives in
 * ScreenObject.attributes at slotIndex+1 (count) and slotIndex+2 (limit). The bar is reached
 * through the first object of type 79 and is skipped when there is none.
 */
public final class ItemUpgrade {

    public static final int updateLimit = ScreenObject.BASE_SIZE;

    public static final void applyFull(ScreenObject screenObject, int slotIndex) {
        int playerIndex = screenObject.find(41);
        // With a stored count, each call raises the active level by one.
        if (getCount(slotIndex) > 0) {
            UnitStats.setActive(playerIndex, UnitStats.getActive(playerIndex) + 1);
            if (UnitStats.getActive(playerIndex) > 1) {
                // From level 2 up, the meter follows the active level.
                UnitStats.setMeter(playerIndex, UnitStats.getActive(playerIndex));
            }
            UnitStats.setElapsed(playerIndex, 0);
            // On a repeat activation the timers reset, and the count is scaled by the new level
            // minus one, capped at the unit's XP cap: level 3 with count 5 and cap 8 gives 8.
            if (UnitStats.getActive(playerIndex) > 1) {
                UnitStats.setBarValue(playerIndex, 0);
                UnitStats.setBarWidth(playerIndex, 0);
                UnitStats.setDuration(playerIndex, 0);
                UnitStats.setGrowth(playerIndex, 0);
                UnitStats.setReady(playerIndex, -1);
                setCount(slotIndex, MathUtil.min((UnitStats.getActive(playerIndex) - 1)
                        * getCount(slotIndex), UnitStats.getXpCap(playerIndex)));
            } else {
                // On a first activation, key 42 is removed instead.
                screenObject.removeKey(42);
            }
        } else {
            // With no stored count, the unit is reset to level 0 with full bars and 2000 duration
            // and growth.
            UnitStats.setActive(playerIndex, 0);
            UnitStats.setElapsed(playerIndex, 0);
            UnitStats.setBarValue(playerIndex, 100);
            UnitStats.setBarWidth(playerIndex, 100);
            UnitStats.setDuration(playerIndex, 2000);
            UnitStats.setGrowth(playerIndex, 2000);
            int rendererIndex;
            // No type-79 object means there is no bar to reset, so the method stops here.
            if ((rendererIndex = ObjectRegistry.findByType(79)) == -1) {
                return;
            }
            int rendererObjId = ObjectRegistry.getId(rendererIndex);
            ScreenObject renderer = ScreenObject.getObject(rendererObjId);
            int barHandle = BarRenderer.getBarHandle(renderer.valueOf(54));
            int boundsIndex = renderer.find(40);
            int offsetX = LinkedTargetOps.getOffsetX(boundsIndex);
            // The bar goes back to its normal sprite, taken from the x offset, with the flag off.
            SpriteSlots.setSlotValuesWithFlag(barHandle, offsetX, 0, false);
        }
    }

    public static final void applyPartial(ScreenObject screenObject, int slotIndex, int slotLimit) {
        int maxSlots = getLimit(slotIndex);
        int storedXp = getCount(slotIndex);
        int playerIndex = screenObject.find(41);
        int currentXp = UnitStats.getXp(playerIndex);
        // When the limit is used up, key 42 is removed and the whole stored count is added.
        if (maxSlots <= 0) {
            screenObject.removeKey(42);
        } else {
            int oldXp = storedXp;
            // Count 10, limit 5 and slotLimit 3 move 6, leaving count 4 with limit 2; the cap
            // below stops the move from exceeding the count.
            storedXp = oldXp * slotLimit / maxSlots;
            int remainingSlots = maxSlots - slotLimit;
            if (storedXp > oldXp) {
                storedXp = oldXp;
            }
            setCount(slotIndex, oldXp - storedXp);
            setLimit(slotIndex, remainingSlots);
        }
        int projectedXp = currentXp + storedXp;
        int xpCap = UnitStats.getXpCap(playerIndex);
        int rendererIndex;
        // Without a type-79 object there is no bar to update, but the XP is still written.
        if ((rendererIndex = ObjectRegistry.findByType(79)) != -1) {
            int rendererObjId = ObjectRegistry.getId(rendererIndex);
            ScreenObject renderer = ScreenObject.getObject(rendererObjId);
            int barHandle = BarRenderer.getBarHandle(renderer.valueOf(54));
            int boundsIndex = renderer.find(40);
            // Crossing the cap on this call switches the bar to the sprite from the y offset, with
            // the flag on.
            if (currentXp < xpCap && projectedXp >= xpCap) {
                int offsetY = LinkedTargetOps.getOffsetY(boundsIndex);
                SpriteSlots.setSlotValuesWithFlag(barHandle, offsetY, 0, true);
            } else if (projectedXp < xpCap) {
                int offsetX = LinkedTargetOps.getOffsetX(boundsIndex);
                // Below the cap, the bar is reset to the x-offset sprite only if it shows
                // something else.
                if (SpriteSlots.getSlotType(barHandle) != offsetX) {
                    SpriteSlots.setSlotValuesWithFlag(barHandle, offsetX, 0, false);
                }
            }
        }
        // XP is stored clamped to between 0 and the cap.
        int clamped = MathUtil.max(MathUtil.min(projectedXp, UnitStats.getXpCap(playerIndex)), 0);
        UnitStats.setXp(playerIndex, clamped);
    }

    private static int getCount(int slotIndex) {
        return ScreenObject.attributes[slotIndex + 1];
    }

    private static void setCount(int slotIndex, int count) {
        ScreenObject.attributes[slotIndex + 1] = count;
    }

    private static int getLimit(int slotIndex) {
        return ScreenObject.attributes[slotIndex + 2];
    }

    private static void setLimit(int slotIndex, int limit) {
        ScreenObject.attributes[slotIndex + 2] = limit;
    }

}
