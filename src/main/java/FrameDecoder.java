// reads ten shorts from the array at the given offset and sets up a fresh object of type 81 from them
public final class FrameDecoder {

    public static final void decodeFrame(int q, short[] r) {
        short bounds_w = r[q++];
        short off_x = r[q++];
        short speed = r[q++];
        short deac_speed = r[q++];
        short frame = r[q++];
        short clip_bound = r[q++];
        short clip_size = r[q++];
        short flip = r[q++];
        short rotation = r[q++];
        short gfx_bounds_w = r[q];

        int slot2 = -1;
        if (clip_bound != (short) -1) {
            int bi = ObjectRegistry.findByType(clip_bound);
            int bobj = bi != -1 ? ScreenObject.getObject(ObjectRegistry.getId(bi)).find(39) : -1;
            if (bobj != -1) {
                int limit = LimitedCounter.getCounterLimit(bobj);
                int value = LimitedCounter.getCounterValue(bobj);
                slot2 = limit - value;
            }
            if (clip_size == 0 && slot2 == 0) {
                return;
            }
        }

        int gi = ObjectRegistry.findByType(81);
        if (gi != -1) {
            ObjectRegistry.releaseEntry(gi);
        }
        ScreenObject gobj = ScreenObject.allocate(81, 0, 0);
        ObjectRegistry.scanAndLink(gobj);
        int o = gobj.find(43);
        if (frame <= 0) {
            int bc = ScreenObject.getCount();
            for (int p = 0; p < bc; p++) {
                ScreenObject other = ScreenObject.getObject(p);
                short t = other.kind;
                if (t != (short) -1 && LinkTable.isLinked(t, 61)) {
                    other.overlayEnabled = false;
                }
            }
            SceneLoader.activateItem(81, 0, 1);
        } else {
            gobj.insert(9);
            int h = gobj.find(9);
            CounterOps.writeCounter(h, frame);
        }
        CombatStats.setPriority(o, frame);
        CombatStats.setCost(o, bounds_w);
        CombatStats.setCapacity(o, speed);
        CombatStats.setSpeed(o, deac_speed);
        CombatStats.setExtra(o, gfx_bounds_w);
        CombatStats.setDelay(o, slot2);

        int q2 = gobj.valueOf(55);
        int v1 = GaugeView.getSlotC(q2);
        SpriteSlots.setSlotValuesWithFlag(v1, off_x, 0, false);
        int v2 = SpriteSlots.getBoundsW(v1);
        if (speed == 1) {
            CombatStats.setCooldown(o, 0 - v2);
        } else {
            CombatStats.setCooldown(o, Camera.getScreenWidth() + v2);
        }
        CombatStats.setBonus(o, flip);
        int penalty = (flip == -1 || rotation == -1) ? 81 : rotation;
        CombatStats.setPenalty(o, penalty);
    }
}
