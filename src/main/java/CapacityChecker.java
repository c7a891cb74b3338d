/**
 * Sends message 334 to an object once component 41 shows its xp at or above the cap; objects
 * without that component are skipped.
 */
public final class CapacityChecker {
    public static final void checkCapacity(ScreenObject obj) {
        int si = obj.find(41);
        if (si == -1) return;
        if (UnitStats.getXp(si) >= UnitStats.getXpCap(si)) {
            ObjectRegistry.dispatchTo(obj.slotIndex, 334);
        }
    }
}
