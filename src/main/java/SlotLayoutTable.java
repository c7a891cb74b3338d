/*
 * Divides the shared ScreenObject.attributes array into one region per entry type 0..55 and routes
 * each entry to its handler. initTables must run first, filling region starts, entry sizes and
 * per-type update limits. applyAction picks its work by mode: 0 runs update types 0..44 with
 * linkCount throttling, 3 draws types 45..55 onto a Graphics, 1 fills a new entry from command
 * shorts and runs its setup hook, 2 runs a release hook and blanks the entry with -32767, and any
 * other mode runs command types 56..92. resetStates opens a new throttle cycle, and findFreeSlot
 * finds the -32767 markers mode 2 leaves.
 */
import javax.microedition.lcdui.Graphics;

/**
 * All tables are static and stay null until initTables runs, so every other method here depends on
 * that call.
 */
public final class SlotLayoutTable {
    /**
     * Start index in ScreenObject.attributes of each type's region: type t spans offsets[t]
     * through offsets[t + 1] - 1, so 57 entries bound types 0..55.
     */
    public static short[] offsets;
    /**
     * Index just past the last region, copied from offsets[56]; the sums in initTables make it
     * 3991.
     */
    public static int totalSize;
    /**
     * Two halves of 56: sizes[t] is the full entry length of type t, counting position 0, and
     * sizes[t + 56] is the count of leading positions mode 1 takes from command data, also
     * counting position 0.
     */
    public static byte[] sizes;

    /**
     * Per-type cap for update types 0..44 that mode 0 throttling compares linkCount and counters
     * against; types 12, 16 and 18 hold -32768.
     */
    public static short[] limits;
    /**
     * Running linkCount total per update type; it survives resetStates except after state 3, so
     * small amounts add up over several cycles.
     */
    public static short[] counters;
    /**
     * Throttle state per update type: 0 until the first positive linkCount in a cycle, 1 means
     * skip, 2 means pass the limit, 3 means pass the whole counter.
     */
    public static byte[] states;

    /**
     * Must run once before any lookup or dispatch. Each block sets the next region start as the
     * previous start plus a fixed product, writes both size halves for the type, and for update
     * types copies the handler class's updateLimit into limits.
     */
    public static final void initTables() {
        limits = new short[45];
        counters = new short[45];
        states = new byte[45];

        // offsets[0] is never assigned and keeps Java's default 0, so regions start at attribute
        // 0; sizes holds 56 full sizes followed by 56 leading counts.
        offsets = new short[57];
        sizes = new byte[112];
        // Type 0 gets 0 + 45 * 2 = 90 positions, so its region is 0..89, type 1 starts at 90 and
        // type 2 at 90 + 400 = 490. The two factors need not be count and size: 90 positions hold
        // 30 entries of size 3.
        offsets[1] = (short) (offsets[0] + 45 * 2);
        sizes[0] = 3;
        sizes[56] = 3;
        limits[0] = (short) BoundsClamp.updateLimit;
        offsets[2] = (short) (offsets[1] + 100 * 4);
        sizes[1] = 5;
        sizes[57] = 4;
        limits[1] = (short) EntityMover.updateLimit;
        offsets[3] = (short) (offsets[2] + 3 * 2);
        sizes[2] = 6;
        sizes[58] = 6;
        limits[2] = (short) VelocityMover.updateLimit;
        offsets[4] = (short) (offsets[3] + 30 * 4);
        sizes[3] = 4;
        sizes[59] = 4;
        limits[3] = (short) MotionSystem.updateLimit;
        offsets[5] = (short) (offsets[4] + 3 * 2);
        sizes[4] = 3;
        sizes[60] = 2;
        limits[4] = (short) CollisionResolver.updateLimit;
        offsets[6] = (short) (offsets[5] + 15 * 2);
        sizes[5] = 3;
        sizes[61] = 3;
        limits[5] = (short) ValueLookup.updateLimit;
        offsets[7] = (short) (offsets[6] + 13 * 4);
        sizes[6] = 4;
        sizes[62] = 3;
        limits[6] = (short) ChargeMover.updateLimit;
        offsets[8] = (short) (offsets[7] + 20 * 3);
        sizes[7] = 3;
        sizes[63] = 2;
        limits[7] = (short) SpriteCollision.updateLimit;
        offsets[9] = (short) (offsets[8] + 60 * 4);
        sizes[8] = 4;
        sizes[64] = 4;
        limits[8] = (short) SpriteAnimation.updateLimit;
        offsets[10] = (short) (offsets[9] + 20 * 3);
        sizes[9] = 2;
        sizes[65] = 2;
        limits[9] = (short) CounterOps.updateLimit;
        offsets[11] = (short) (offsets[10] + 20 * 6);
        sizes[10] = 6;
        sizes[66] = 4;
        limits[10] = (short) TargetFinder.updateLimit;
        offsets[12] = (short) (offsets[11] + 2 * 1);
        sizes[11] = 2;
        sizes[67] = 2;
        limits[11] = (short) ActionDelay.updateLimit;
        offsets[13] = (short) (offsets[12] + 30 * 3);
        sizes[12] = 3;
        sizes[68] = 3;
        // With -32768 as the cap, any positive linkCount is at least the limit, so the first call
        // of type 12 in a cycle passes the whole counter and sets state 3; the same holds for
        // types 16 and 18.
        limits[12] = -32768;
        offsets[14] = (short) (offsets[13] + 20 * 2);
        sizes[13] = 2;
        sizes[69] = 2;
        limits[13] = (short) SlotReader.updateLimit;
        offsets[15] = (short) (offsets[14] + 2 * 1);
        sizes[14] = 2;
        sizes[70] = 2;
        limits[14] = (short) CounterStepOps.updateLimit;
        offsets[16] = (short) (offsets[15] + 15 * 2);
        sizes[15] = 3;
        sizes[71] = 3;
        limits[15] = (short) HealthSystem.updateLimit;
        // Type 16's region is 20 * 26 = 520 positions, which at sizes[16] = 4 holds 130 entries;
        // each region laid out in this method is a whole number of entries of its type's size.
        offsets[17] = (short) (offsets[16] + 20 * 26);
        sizes[16] = 4;
        sizes[72] = 4;
        limits[16] = -32768;
        offsets[18] = (short) (offsets[17] + 1 * 4);
        sizes[17] = 4;
        sizes[73] = 4;
        limits[17] = (short) SpriteActivator.updateLimit;
        offsets[19] = (short) (offsets[18] + 20 * 3);
        sizes[18] = 3;
        sizes[74] = 1;
        limits[18] = -32768;
        offsets[20] = (short) (offsets[19] + 20 * 1);
        sizes[19] = 1;
        sizes[75] = 1;
        limits[19] = (short) BaseIndex.updateLimit;
        offsets[21] = (short) (offsets[20] + 20 * 9);
        sizes[20] = 9;
        sizes[76] = 7;
        limits[20] = (short) TargetChaser.updateLimit;
        offsets[22] = (short) (offsets[21] + 30 * 9);
        sizes[21] = 9;
        sizes[77] = 7;
        limits[21] = (short) TargetTracker.updateLimit;
        offsets[23] = (short) (offsets[22] + 150 * 4);
        sizes[22] = 4;
        sizes[78] = 3;
        limits[22] = (short) ObjectEffects.updateLimit;
        offsets[24] = (short) (offsets[23] + 64 * 4);
        sizes[23] = 4;
        sizes[79] = 3;
        limits[23] = (short) ObjectPlacer.updateLimit;
        offsets[25] = (short) (offsets[24] + 15 * 2);
        sizes[24] = 3;
        sizes[80] = 2;
        limits[24] = (short) ScriptActions.updateLimit;
        offsets[26] = (short) (offsets[25] + 20 * 8);
        sizes[25] = 8;
        sizes[81] = 7;
        limits[25] = (short) NpcMovement.updateLimit;
        offsets[27] = (short) (offsets[26] + 10 * 2);
        sizes[26] = 2;
        sizes[82] = 2;
        limits[26] = (short) OverlapResolver.updateLimit;
        offsets[28] = (short) (offsets[27] + 4 * 4 );
        sizes[27] = 4;
        sizes[83] = 2;
        limits[27] = (short) LeapAction.updateLimit;
        offsets[29] = (short) (offsets[28] + 4 * 1);
        sizes[28] = 1;
        sizes[84] = 1;
        limits[28] = (short) ObjectStateOps.updateLimit;
        offsets[30] = (short) (offsets[29] + 3 * 1);
        sizes[29] = 3;
        sizes[85] = 3;
        limits[29] = (short) ObjectAccessor.updateLimit;
        offsets[31] = (short) (offsets[30] + 3 * 1);
        sizes[30] = 3;
        sizes[86] = 3;
        limits[30] = (short) TargetOps.updateLimit;
        offsets[32] = (short) (offsets[31] + 3 * 1);
        sizes[31] = 3;
        sizes[87] = 3;
        limits[31] = (short) ItemApply.updateLimit;
        offsets[33] = (short) (offsets[32] + 2 * 1);
        sizes[32] = 2;
        sizes[88] = 2;
        limits[32] = (short) ActionChecker.updateLimit;
        offsets[34] = (short) (offsets[33] + 2 * 1);
        sizes[33] = 2;
        sizes[89] = 2;
        limits[33] = (short) CounterAdder.updateLimit;
        offsets[35] = (short) (offsets[34] + 4 * 1);
        sizes[34] = 4;
        sizes[90] = 1;
        limits[34] = (short) TimerState.updateLimit;
        offsets[36] = (short) (offsets[35] + 2 * 1);
        sizes[35] = 2;
        sizes[91] = 2;
        limits[35] = (short) PanelLayout.updateLimit;
        offsets[37] = (short) (offsets[36] + 10 * 4 );
        sizes[36] = 4;
        sizes[92] = 4;
        limits[36] = (short) BaseIndexHolder.updateLimit;
        offsets[38] = (short) (offsets[37] + 20 * 3);
        sizes[37] = 4;
        sizes[93] = 3;
        limits[37] = (short) SoundEffect.updateLimit;
        offsets[39] = (short) (offsets[38] + 10 * 4);
        sizes[38] = 4;
        sizes[94] = 3;
        limits[38] = (short) VibrationEffect.updateLimit;
        offsets[40] = (short) (offsets[39] + 15 * 2);
        sizes[39] = 3;
        sizes[95] = 2;
        limits[39] = (short) LimitedCounter.updateLimit;
        offsets[41] = (short) (offsets[40] + 1 * 4);
        sizes[40] = 4;
        sizes[96] = 4;
        limits[40] = (short) LinkedTargetOps.updateLimit;
        offsets[42] = (short) (offsets[41] + 2 * 6);
        sizes[41] = 12;
        sizes[97] = 6;
        limits[41] = (short) UnitStats.updateLimit;
        offsets[43] = (short) (offsets[42] + 2 * 3);
        sizes[42] = 3;
        sizes[98] = 3;
        limits[42] = (short) ItemUpgrade.updateLimit;
        offsets[44] = (short) (offsets[43] + 1 * 21);
        sizes[43] = 21;
        sizes[99] = 21;
        limits[43] = (short) DialogBox.updateLimit;
        offsets[45] = (short) (offsets[44] + 1 * 1);
        sizes[44] = 1;
        sizes[100] = 1;
        limits[44] = (short) DialogPager.updateLimit;

        //render
        offsets[46] = (short) (offsets[45] + 0 * 3);
        // The start just set gives type 45 zero length, offsets[46] = offsets[45] = 3721, so
        // findFreeSlot(45) always returns -1; render types get no limits entry because limits
        // stops at 44.
        sizes[45] = 3;
        sizes[101] = 2;
        offsets[47] = (short) (offsets[46] + 4 * 3);
        sizes[46] = 12;
        sizes[102] = 1;
        offsets[48] = (short) (offsets[47] + 1 * 3);
        sizes[47] = 3;
        sizes[103] = 2;
        offsets[49] = (short) (offsets[48] + 1 * 3);
        sizes[48] = 3;
        sizes[104] = 1;
        // Type 49 spans 50 * 4 = 200 positions, 3739 through 3938, the largest render region.
        offsets[50] = (short) (offsets[49] + 50 * 4);
        sizes[49] = 4;
        sizes[105] = 3;
        offsets[51] = (short) (offsets[50] + 1 * 8);
        sizes[50] = 8;
        sizes[106] = 7;
        offsets[52] = (short) (offsets[51] + 1 * 5);
        sizes[51] = 5;
        sizes[107] = 5;
        offsets[53] = (short) (offsets[52] + 4 * 6);
        sizes[52] = 6;
        sizes[108] = 5;
        offsets[54] = (short) (offsets[53] + 1 * 5);
        sizes[53] = 5;
        sizes[109] = 1;
        offsets[55] = (short) (offsets[54] + 1 * 4);
        sizes[54] = 4;
        sizes[110] = 3;
        offsets[56] = (short) (offsets[55] + 1 * 6);
        sizes[55] = 6;
        sizes[111] = 4;

        // Every running sum stays below 32767, so the short casts never wrap; the final start,
        // 3991, marks the end of all regions.
        totalSize = offsets[56];
    }

    /**
     * Full entry length of a type, valid for types 0..55; type 20 gives 9.
     */
    private static int getSize(int slot) {
        return sizes[slot];
    }

    // second half of sizes: how many leading values are copied from command data
    private static int getExtraSize(int slot) {
        // slot + 45 + 11 is slot + 56, the second half; type 20 reads sizes[76] = 7. A type of 56
        // or more would index past 111 and throw.
        return sizes[slot + 45 + 11];
    }

    /**
     * Splits type numbers at the same bounds the dispatch in applyAction uses: below 45 (negatives
     * included) gives 0, 45..55 gives 1, 56..92 gives 2, and 93 upward gives 3; so 50 gives 1 and
     * 80 gives 2.
     */
    public static final int getCategory(int type) {
        int i = 0;
        if (type < 45) {
            i = 0;
        } else if (type < 56) {
            i = 1;
        } else if (type < 93) {
            i = 2;
        } else {
            i = 3;
        }
        return i;
    }

    /**
     * Tests each index from offsets[type] up to offsets[type + 1] - 1, not just entry starts, and
     * returns the first whose attribute is -32767, the blank marker mode 2 writes, or -1 if none.
     * type must be at most 55, since offsets[type + 1] is read; for type 2 the range is 490..495.
     */
    public static final int findFreeSlot(int type) {
        int i = -1;
        int j = offsets[type];
        int k = offsets[(type + 1)];

        while (j < k) {
            if (ScreenObject.attributes[j] == -32767) {
                i = j;
                break;
            }
            j++;
        }
        return i;
    }

    /**
     * Opens a new throttle cycle: every update type goes back to state 0, but its counter is
     * zeroed only after state 3, which had just passed the whole counter along; after states 1 and
     * 2 the leftover carries into the next cycle.
     */
    public static final void resetStates() {
        for (int i = 0; i < 45; i++) {
            if (states[i] == 3) {
                counters[i] = 0;
            }
            states[i] = 0;
        }
    }

    /**
     * i is the attribute index of an entry's position 0, linkCount the amount update handlers
     * receive, and linkIdx an index into arg when arg is a short array. arg must be a Graphics in
     * mode 3 and a short[] in mode 1 and the command modes; modes 0 and 2 ignore it.
     */
    public static final void applyAction(int mode, ScreenObject obj, int type, int i, int linkCount, int linkIdx, Object arg) {
        if (mode == 0) {
            // An entry is updated only when its position-0 attribute is exactly 0; any other value
            // skips it before the counters are touched.
            if (ScreenObject.attributes[i] != 0) {
                return;
            }
            short limit = limits[type];
            byte state = states[type];
            // Throttling applies only to a positive linkCount; zero or negative passes straight to
            // the handler and leaves counters and states as they were.
            if (linkCount > 0) {
                // First throttled call of this type since resetStates. With limit 4, linkCount 3
                // and an empty counter, the counter becomes 3, not above 4, so state 1 skips every
                // call of the type this cycle; next cycle 3 + 3 = 6 exceeds 4, so the handler gets
                // 4, the counter keeps 2, and state 2 follows.
                if (state == 0) {
                    counters[type] += linkCount;
                    if (linkCount < limit) {
                        if (counters[type] <= limit) {
                            states[type] = 1;
                            return;
                        } else {
                            linkCount = limit;
                            counters[type] -= limit;
                            states[type] = 2;
                        }
                    } else {
                        // A linkCount at or above the limit hands over the whole counter,
                        // leftovers included: a counter of 2 plus linkCount 5 with limit 4 passes
                        // 7, and state 3 makes resetStates zero the counter.
                        linkCount = counters[type];
                        states[type] = 3;
                    }
                } else if (state == 1) {
                    // State 1: no entry of this type runs until resetStates, and later calls do
                    // not add their linkCount to the counter.
                    return;
                } else if (state == 2) {
                    // State 2: later entries of the type in this cycle each get exactly the limit,
                    // and the counter is not reduced again.
                    linkCount = limit;
                } else {
                    // State 3: later entries get the same whole counter, which is no longer
                    // changed this cycle.
                    linkCount = counters[type];
                }
            }

            // Handlers take the entry index i, the throttled linkCount, or both; types 5, 12, 13,
            // 16, 18, 19, 29, 32, 36 and 44 do no update work here.
            switch (type) {
                case 0:
                    BoundsClamp.clampToBounds(obj, i);
                    break;
                case 1:
                    EntityMover.moveEntity(obj, i, linkCount);
                    break;
                case 2:
                    VelocityMover.moveByVelocity(obj, i, linkCount);
                    break;
                case 3:
                    MotionSystem.moveByVelocity(obj, i, linkCount);
                    break;
                case 4:
                    CollisionResolver.resolveCollision(obj, i, linkCount);
                    break;
                case 5:
                    break;
                case 6:
                    ChargeMover.moveAndSettle(obj, i, linkCount);
                    break;
                case 7:
                    SpriteCollision.resolveCollisions(obj, i, linkCount);
                    break;
                case 8:
                    SpriteAnimation.update(obj, linkCount);
                    break;
                case 9:
                    CounterOps.decrementCounter(obj, i, linkCount);
                    break;
                case 10:
                    TargetFinder.updateChase(obj, i, linkCount);
                    break;
                case 11:
                    ActionDelay.applyDelay(obj, i, linkCount);
                    break;
                case 12:
                    break;
                case 13:
                    break;
                case 14:
                    CounterStepOps.advanceCounter(obj, i, linkCount);
                    break;
                case 15:
                    HealthSystem.applyDamage(obj, i, linkCount);
                    break;
                case 16:
                    break;
                case 17:
                    SpriteActivator.deactivateSprite(obj, linkCount);
                    break;
                case 18:
                    break;
                case 19:
                    break;
                case 20:
                    // From here, types 20 through 27 receive only the entry index, so the
                    // linkCount worked out above does not reach them; type 0 is the same.
                    TargetChaser.chaseTarget(obj, i);
                    break;
                case 21:
                    TargetTracker.updateTargeting(obj, i);
                    break;
                case 22:
                    ObjectEffects.updateEffect(obj, i);
                    break;
                case 23:
                    ObjectPlacer.checkCollision(obj, i);
                    break;
                case 24:
                    ScriptActions.faceTarget(obj, i);
                    break;
                case 25:
                    NpcMovement.moveTowardTarget(obj, i);
                    break;
                case 26:
                    OverlapResolver.applyFacing(obj, i);
                    break;
                case 27:
                    LeapAction.leapToTarget(obj, i);
                    break;
                case 28:
                    ObjectStateOps.setObjectState(obj, linkCount);
                    break;
                case 29:
                    break;
                case 30:
                    TargetOps.closeTarget(obj, linkCount);
                    break;
                case 31:
                    ItemApply.applyPartial(obj, i, linkCount);
                case 32:
                    break;
                case 33:
                    CounterAdder.addToCounter(obj, i, linkCount);
                    break;
                case 34:
                    TimerState.updateState(obj, i);
                    break;
                case 35:
                    PanelLayout.buildMenuItem(obj, linkCount);
                    break;
                case 36:
                    break;
                case 37:
                    SoundEffect.update(obj, i);
                    break;
                case 38:
                    VibrationEffect.update(obj, i);
                    break;
                case 39:
                    LimitedCounter.checkCounterLimit(obj, i);
                    break;
                case 40:
                    LinkedTargetOps.linkTarget(obj, linkCount);
                    break;
                case 41:
                    UnitStats.advanceUnit(i, linkCount);
                    break;
                case 42:
                    ItemUpgrade.applyPartial(obj, i, linkCount);
                    break;
                case 43:
                    DialogBox.update(obj, i, linkCount);
                    break;
            }
        } else if (mode == 3) {
            // Mode 3 draws with the same position-0 gate as updates but no throttling; arg is cast
            // to Graphics, and types 45 and 51 draw nothing.
            if (ScreenObject.attributes[i] != 0) {
                return;
            }
            switch (type) {
                case 45:
                    break;
                case 46:
                    WidgetData.drawWidget(obj, i, (Graphics) arg);
                    break;
                case 47:
                    SpriteHandle.drawSprite(i, (Graphics) arg);
                    break;
                case 48:
                    DualSlotSprite.drawDualSlots(i, (Graphics) arg);
                    break;
                case 49:
                    SpriteRenderer.drawSprite(obj, i, (Graphics) arg);
                    break;
                case 50:
                    SpriteLayout.paintTiled(obj, i, (Graphics) arg);
                    break;
                case 51:
                    break;
                case 52:
                    AnimationPlayer.drawAnimation(obj, i, (Graphics) arg);
                    break;
                case 53:
                    ColorRectRenderer.draw(obj, i, (Graphics) arg);
                    break;
                case 54:
                    BarRenderer.drawBar(i, (Graphics) arg);
                    break;
                case 55:
                    DialogView.paintSlot(obj, i, (Graphics) arg);
                    break;
            }
            
        } else if (mode == 1) {
            // Mode 1 sets up an entry from command data at arg[linkIdx]; extra comes from the
            // second half of sizes, so only types 0..55 are valid here.
            int extra = getExtraSize(type);
            int[] values = ScreenObject.getValues();
            // Position 0 is never written. Each value j takes arg[linkIdx + j - 1]; a -32767 there
            // keeps the current value, turning it into 0 only if it is still the blank marker.
            // Type 20 has extra 7, so arg[linkIdx] through arg[linkIdx + 5] land in values[i + 1]
            // through values[i + 6].
            for (int j = 1; j < extra; j++) {
                short value;
                if ((value = ((short[]) arg)[linkIdx + j - 1]) != -32767) {
                    values[j + i] = value;
                } else if (values[j + i] == -32767) {
                    values[j + i] = 0;
                }
            }

            // The setup hook runs after the copied values are in place and before the trailing
            // positions are defaulted, so it still sees -32767 in any trailing position not yet
            // set.
            switch (type) {
                case 8:
                    SpriteAnimation.start(obj, i);
                    break;
                case 10:
                    TargetFinder.clearState(i);
                    break;
                case 14:
                    CounterStepOps.skipIfMissing(obj);
                    break;
                case 15:
                    HealthSystem.updateHealth(obj, i);
                    break;
                case 16:
                    BodySize.normalize(i);
                    break;
                case 17:
                    SpriteActivator.activateSprite(obj, i);
                    break;
                case 20:
                    TargetChaser.moveUnit(i);
                    break;
                case 22:
                    ObjectEffects.placeAt(obj, i);
                    break;
                case 23:
                    ObjectPlacer.clearState(i);
                    break;
                case 24:
                    ScriptActions.applyLookup(obj, i);
                    break;
                case 25:
                    NpcMovement.setMoveMode(i);
                    break;
                case 27:
                    LeapAction.resetCooldown(i);
                    break;
                case 30:
                    TargetOps.openTarget(obj, i);
                    break;
                case 31:
                    ItemApply.checkSlot(obj);
                    break;
                case 32:
                    ActionChecker.compareAndNotify(obj, i);
                    break;
                case 34:
                    TimerState.resetState(i);
                    break;
                case 37:
                    SoundEffect.start(i);
                    break;
                case 38:
                    VibrationEffect.start(i);
                    break;
                case 39:
                    LimitedCounter.advanceCounter(obj, i);
                    break;
                case 41:
                    UnitStats.initUnit(i);
                    break;
                case 42:
                    ItemUpgrade.applyFull(obj, i);
                    break;
                case 43:
                    DialogBox.reset(i);
                    break;
                case 44:
                    DialogPager.turnPage(obj);
                    break;
                case 47:
                    SpriteHandle.initSprite(i);
                    break;
                case 48:
                    DualSlotSprite.updateDualSlots(obj, i);
                    break;
                case 49:
                    SpriteRenderer.updateSprite(obj, i);
                    break;
                case 50:
                    SpriteLayout.placeSprite(i);
                    break;
                case 52:
                    AnimationPlayer.updateAnimation(obj, i);
                    break;
                case 54:
                    BarRenderer.updateBar(obj, i);
                    break;
                case 55:
                    DialogView.updateSlots(obj, i);
                    break;
            }
            // Trailing positions extra through size - 1 that are still -32767 after the hook
            // become 0; for type 20, size 9, that is i + 7 and i + 8, while type 8, with extra and
            // size both 4, has none.
            int size = getSize(type);
            for (int j = extra; j < size; j++) {
                if (ScreenObject.attributes[j + i] == -32767) {
                    ScreenObject.attributes[j + i] = 0;
                }
            }
        } else if (mode == 2) {
            // Mode 2 runs the release hook first, while the entry's values are still present, then
            // blanks the entry.
            switch (type) {
                case 22:
                    ObjectEffects.applyScale(obj, i);
                    break;
                case 37:
                    SoundEffect.release(i);
                    break;
                case 47:
                    SpriteHandle.releaseSprite(i);
                    break;
                case 48:
                    DualSlotSprite.releaseDualSlots(i);
                    break;
                case 49:
                    SpriteRenderer.removeSprite(i);
                    break;
                case 50:
                    SpriteLayout.releaseSprite(i);
                    break;
                case 52:
                    AnimationPlayer.releaseAnimation(i);
                    break;
                case 54:
                    BarRenderer.releaseBar(i);
                    break;
                case 55:
                    DialogView.resetSlots(i);
                    break;
            }
            int size = getSize(type);
            // Positions 1 through size - 1 become -32767, the marker findFreeSlot searches for and
            // mode 1 treats as unset; position 0 keeps its value. For type 20 that is i + 1
            // through i + 8.
            for (int j = 1; j < size; j++) {
                ScreenObject.attributes[j + i] = -32767;
            }
        } else {
            // Every other mode runs a command type 56..92 whose data starts at arg[linkIdx]; i is
            // not used, types 60, 65, 66, 79, 81 and 91 read no data, and types outside 56..92 do
            // nothing.
            switch (type) {
                case 56:
                    FrameCommand.setFrame(obj, linkIdx, (short[]) arg);
                    break;
                case 57:
                    ShortValueWriter.writeShortValue(obj, linkIdx, (short[]) arg);
                    break;
                case 58:
                    SlotOps.updateCommandSlot(obj, linkIdx, (short[]) arg);
                    break;
                case 59:
                    ListOps.applyFromData(linkIdx, (short[]) arg);
                    break;
                case 60:
                    FlagToggler.toggleFlag(obj);
                    break;
                case 61:
                    FrameChooser.applyChosenFrame(obj, linkIdx, (short[]) arg);
                    break;
                case 62:
                    OutcomeSelector.applyWeightedOutcome(obj, linkIdx, (short[]) arg);
                    break;
                case 63:
                    RemoveCommand.removeComponent(obj, linkIdx, (short[]) arg);
                    break;
                case 64:
                    ObjectStateHelper.applyShortArg(obj, linkIdx, (short[]) arg);
                    break;
                case 65:
                    ClearUpdatesCommand.clearUpdates(obj);
                    break;
                case 66:
                    ClearDrawsCommand.clearDraws(obj);
                    break;
                case 67:
                    SpriteDraw.drawItemSprite(obj, linkIdx, (short[]) arg);
                    break;
                case 68:
                    RectCommand.applyRectCommand(obj, linkIdx, (short[]) arg);
                    break;
                case 69:
                    PositionOps.setPosition(obj, linkIdx, (short[]) arg);
                    break;
                case 70:
                    SuspendCommand.suspendComponent(obj, linkIdx, (short[]) arg);
                    break;
                case 71:
                    ResumeCommand.resumeComponent(obj, linkIdx, (short[]) arg);
                    break;
                case 72:
                    ShortIndexTrigger.triggerIndex(linkIdx, (short[]) arg);
                    break;
                case 73:
                    FlipSetter.setFlipped(obj, linkIdx, (short[]) arg);
                    break;
                case 74:
                    PaletteCommand.applyColorCommand(linkIdx, (short[]) arg);
                    break;
                case 75:
                    SceneLoader.invokeFromShorts(linkIdx, (short[]) arg);
                    break;
                case 76:
                    SpawnOps.spawnFromData(linkIdx, (short[]) arg);
                    break;
                case 77:
                    ActionExecutor.execute(obj, linkIdx, (short[]) arg);
                    break;
                case 78:
                    CommandOps.applyCommand(obj, linkIdx, (short[]) arg);
                    break;
                case 79:
                    UnregisterCommand.unregister(obj);
                    break;
                case 80:
                    // Type 80's data is two shorts, x and y, each scaled by 1024 in
                    // PositionLoader.
                    PositionLoader.applyPosition(obj, linkIdx, (short[]) arg);
                    break;
                case 81:
                    SceneReset.resetScene();
                    break;
                case 82:
                    AreaEffect.applyAreaEffect(obj, linkIdx, (short[]) arg);
                    break;
                case 83:
                    CodeCommand.applyCodeCommand(obj, linkIdx, (short[]) arg);
                    break;
                case 84:
                    FlagsCommand.resetFlagsCommand(linkIdx, (short[]) arg);
                    break;
                case 85:
                    FlagSetter.applyFlags(linkIdx, (short[]) arg);
                    break;
                case 86:
                    // Type 86 reads three shorts: a target index, then x and y offsets.
                    LinkedMover.applyLinkedOffset(obj, linkIdx, (short[]) arg);
                    break;
                case 87:
                    EnqueueOps.enqueueCommand(linkIdx, (short[]) arg);
                    break;
                case 88:
                    RecordFlagger.flagMatchingEntries(linkIdx, (short[]) arg);
                    break;
                case 89:
                    TargetSelector.clearMatchingTargets(linkIdx, (short[]) arg);
                    break;
                case 90:
                    SelectOps.selectIfFlagged(obj, linkIdx, (short[]) arg);
                    break;
                case 91:
                    CapacityChecker.checkCapacity(obj);
                    break;
                case 92:
                    DialogCommand.openDialog(linkIdx, (short[]) arg);
                    break;
            }
        }
    }
}
