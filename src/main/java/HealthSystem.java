/**
 * Spreads a remaining amount evenly over a remaining time and subtracts each tick's share from the
 * hp of health component 12. applyDamage uses mode 15, which keeps the amount at offset 1 and the
 * time at offset 2 of this block. updateHealth shrinks the amount by a fixed-point factor taken
 * from component 13, if present.
 */
public final class HealthSystem {
    public static final int updateLimit = ScreenObject.BASE_SIZE;

    private static void applyDamageOrHeal(ScreenObject obj, int index, int delta, int mode) {
        int total = mode == 15 ? getHealthB(index) : SlotAccessor.getPosY(index);
        int pos = mode == 15 ? getHealthA(index) : SlotAccessor.getPosX(index);
        int healthBar = obj.find(12);
        if (healthBar == -1) return;
        int hp = HealthFeedback.getHp(healthBar);
        int newPos = pos;
        // Once the time reaches zero, component 15 is removed and newPos stays equal to pos, so
        // the whole remainder is taken from hp in this call.
        if (total <= 0) {
            obj.remove(15);
        } else {
            // Example: amount 100, time 1000 and delta 250 take 25 from hp and leave amount 75 and
            // time 750.
            newPos = pos * delta / total;
            total -= delta;
            pos -= newPos;
            if (mode == 15) setHealthA(index, pos); else SlotAccessor.setPosX(index, pos);
            if (mode == 15) setHealthB(index, total); else SlotAccessor.setPosY(index, total);
        }
        int newHp = hp - newPos;
        HealthFeedback.setHp(healthBar, newHp);
        // The feedback call receives the hp from before the change.
        HealthFeedback.applyDamage(obj, healthBar, hp);
    }

    public static final void updateHealth(ScreenObject obj, int index) {
        int hb = obj.find(12);
        if (hb == -1) obj.remove(15);
        int sd = obj.find(13);
        if (sd != -1) {
            int h = getHealthA(index);
            int s = SlotReader.getSlot(sd);
            // The factor is over 1024: amount 400 with slot value 256 leaves 300.
            h -= (h * s) >> 10;
            setHealthA(index, h);
        }
    }

    public static final void applyDamage(ScreenObject obj, int index, int damage) {
        applyDamageOrHeal(obj, index, damage, 15);
    }

    private static int getHealthA(int i) {return ScreenObject.attributes[i + 1];}
    private static void setHealthA(int i, int v) {ScreenObject.attributes[i + 1] = v;}
    private static int getHealthB(int i) {return ScreenObject.attributes[i + 2];}
    private static void setHealthB(int i, int v) {ScreenObject.attributes[i + 2] = v;}
}
