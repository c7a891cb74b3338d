/**
 * Sends a message to an object's slot when its hit points reach the maximum or zero, or cross a
 * percentage band edge at 90, 75, 66, 50, 33, 25 or 10. Hit points and their maximum are kept in
 * ScreenObject.attributes at baseOffset + 1 and + 2. Values at or beyond either end are clamped
 * before the message is sent.
 */
public final class HealthFeedback {
    public static void applyDamage(ScreenObject source, int baseOffset, int damage) {
        int currentHp = getHp(baseOffset);
        int maxHp = getMaxHp(baseOffset);
        short targetIndex = source.slotIndex;
        if (currentHp >= maxHp) {
            setHp(baseOffset, maxHp);
            ObjectRegistry.dispatchTo(targetIndex, 131);
            return;
        }
        if (currentHp <= 0) {
            setHp(baseOffset, 0);
            ObjectRegistry.dispatchTo(targetIndex, 130);
            return;
        }
        // Division is reached only with 0 < hp < max, so max is at least 2 here. The band test
        // compares current hp and the damage argument, both as percentages of max. With max 200,
        // hp 150 gives 75 and damage 190 gives 95, so the 66 to 75 band sends 128.
        int newHpPct = currentHp * 100 / maxHp;
        int oldHpPct = damage * 100 / maxHp;
        if (newHpPct <= 90 && newHpPct > 75 && (oldHpPct > 90 || oldHpPct <= 75)) {
            ObjectRegistry.dispatchTo(targetIndex, 129);
        } else if (newHpPct <= 75 && newHpPct > 66 && (oldHpPct > 75 || oldHpPct <= 66)) {
            ObjectRegistry.dispatchTo(targetIndex, 128);
        } else if (newHpPct <= 66 && newHpPct > 50 && (oldHpPct > 66 || oldHpPct <= 50)) {
            ObjectRegistry.dispatchTo(targetIndex, 127);
        } else if (newHpPct <= 50 && newHpPct > 33 && (oldHpPct > 50 || oldHpPct <= 33)) {
            ObjectRegistry.dispatchTo(targetIndex, 126);
        } else if (newHpPct <= 33 && newHpPct > 25 && (oldHpPct > 33 || oldHpPct <= 25)) {
            ObjectRegistry.dispatchTo(targetIndex, 125);
        } else if (newHpPct <= 25 && newHpPct > 10 && (oldHpPct > 25 || oldHpPct <= 10)) {
            ObjectRegistry.dispatchTo(targetIndex, 124);
        } else if (newHpPct <= 10 && newHpPct > 0 && oldHpPct > 10) {
            ObjectRegistry.dispatchTo(targetIndex, 123);
        }
    }

    public static final int getHp(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 1];
    }

    public static final void setHp(int baseOffset, int value) {
        ScreenObject.attributes[baseOffset + 1] = value;
    }

    public static final int getMaxHp(int baseOffset) {
        return ScreenObject.attributes[baseOffset + 2];
    }
}
