/*
 * Keeps the table of registered screen objects and runs state-based event handling for them. Each
 * registered object owns a row in slots and a row in links that maps a state to the state
 * replacing it; scanAndLink fills both from LinkTable's parent chain for the object's kind and
 * sends event 93. dispatch offers an event to each queued state in turn, and a state without a
 * handler falls back through links to the state it replaced, until a LinkTable entry runs its
 * actions through SlotLayoutTable. update runs per-object hooks and sorts rows by priority, and
 * paint draws in that order.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class ObjectRegistry {

    // 16 shorts per entry: type, id, flags, then a 13-slot queue
    public static short[] slots;
    // 32 shorts per entry: 16 source values followed by their 16 mapped values
    public static short[] links;
    // sorted entry indices from 0, priority values from 65
    public static byte[] priorities;
    /**
     * Number of occupied rows; rows 0 to count-1 stay packed because compact shifts later rows up.
     */
    public static int count;
    /**
     * Command id passed to CommandHandler; -1 means none, which lets update and paint run their
     * normal path.
     */
    public static int currentId;

    public static void setCurrentId(int id) {
        ObjectRegistry.currentId = id;
    }

    private static short[] getSlots() {
        return slots;
    }

    public static final int getCount() {
        return count;
    }

    public static final int getPriority(int index) {
        return priorities[index + 65];
    }

    public static final int getSortedId(int index) {
        return priorities[index];
    }

    /**
     * Tables are sized for 65 rows (16, 32 and 2 entries per row) while allocate stops at 64; they
     * must exist before reset fills them.
     */
    public static void load(DataInputStream is, int itemCount) {
        slots = new short[1040];
        links = new short[2080];
        priorities = new byte[130];

        SlotLayoutTable.initTables();
        SpriteSlots.init();
        ScreenObject.initPool(itemCount);
        LinkTable.load(is);
        reset();
    }

    public static void reset() {
        for (int i = 0; i < 1040; i++) {
            slots[i] = -1;
        }
        for (int i = 0; i < 2080; i++) {
            links[i] = -1;
        }
        for (int i = 0; i < 130; i++) {
            priorities[i] = 0;
        }
        SpriteSlots.clearSlotUsage();
        currentId = -1;
        count = 0;
    }

    /**
     * Records in the row of object oldId that state from is replaced by to: an existing pair for
     * from is redirected, otherwise the pair is appended at the first empty source position. Queue
     * entries holding from or its previous replacement then become to. Nothing happens for an
     * unregistered id or when from equals to.
     */
    public static void replaceEntry(int oldId, int from, int to) {
        int idx;
        if ((idx = indexOf(oldId)) == -1) {
            return;
        }

        if (from == to) {
            return;
        }

        int off = idx << 5;
        int dup = -1;
        int emptyIdx = -1;
        short prevTo = -1;

        for (int i = 0; i < 32; i++) {
            int pos = off + i;
            short srcVal = links[pos];
            short dstVal = links[pos + 16];
            if (srcVal == from) {
                dup = pos;
                prevTo = dstVal;
                links[dup + 16] = (short) to;
                break;
            }
            if (srcVal == -1) {
                emptyIdx = pos;
                break;
            }
        }

        if (dup == -1) {
            links[emptyIdx] = (short) from;
            links[emptyIdx + 16] = (short) to;
        }

        int slotBase = idx << 4;
        int slotIdx = slotBase + 3;
        for (int s = 0; s < 13; s++) {
            short val;
            if ((val = slots[slotIdx + s]) == -1) {
                break;
            }
            if (val == from) {
                slots[slotIdx + s] = (short) to;
            }
            if (val == prevTo) {
                slots[slotIdx + s] = (short) to;
            }
        }
    }

    /**
     * Deletes the pair whose source is to and shifts the following pairs among the first 16
     * positions left by one; the search ends at the first empty source.
     */
    public static void removeEntry(int oldId, int to) {
        int idx;
        if ((idx = indexOf(oldId)) == -1) {
            return;
        }
        int off = idx << 5;

        int no = -1;
        int nv = to;

        for (int i = 0; i < 32; i++) {
            int pos = off + i;
            short srcVal = links[pos];
            no = pos;
            nv = links[pos + 16];
            if (srcVal == to) {
                links[no] = -1;
                links[no + 16] = -1;
                for (int j = no + 1; j < off + 16; j++) {
                    links[no] = links[j];
                    links[no + 16] = links[j + 16];
                    no++;
                }
                return;
            }
            if (srcVal == -1) {
                return;
            }
        }

        short val;
        int slotBase = idx << 4;
        int slotIdx = slotBase + 3;
        int sl = 13;
        for (int i = 0; i < sl; i++) {
            if ((val = slots[slotIdx + i]) == nv) {
                slots[slotIdx + i] = (short) to;
            }
            if (val == -1) {
                return;
            }
        }
    }

    /**
     * Reverse lookup: finds from among the mapped values and returns the state it replaced, or
     * from itself when none matches, which callers treat as the end of the chain.
     */
    private static int findMapped(int idx, int from) {
        int off = idx << 5;
        int end = off + 32;
        for (int j = off + 16; j < end; ++j) {
            short srcVal = links[j];
            if (srcVal == from) {
                return links[j - 16];
            }
            if (srcVal == -1) {
                break;
            }
        }
        return from;
    }

    /**
     * Forward lookup from a source state to its replacement; returns from unchanged when there is
     * none.
     */
    private static int findForward(int idx, int from) {
        int mapped = from;
        int off = idx << 5;
        int end = off + 16;
        for (int itr = off; itr < end; itr++) {
            short srcVal;
            if ((srcVal = links[itr]) == mapped) {
                return links[itr + 16];
            }
            if (srcVal == -1) {
                break;
            }
        }

        return mapped;
    }

    /**
     * Takes a row index: the row's object is fetched before compact shifts the rows, then returned
     * to the pool.
     */
    public static void releaseEntry(int id) {
        if (id == -1) {
            return;
        }

        ScreenObject entry = ScreenObject.getObject(getId(id));
        compact(id);
        ScreenObject.free(entry);
    }

    /**
     * While handlers run, flags holds the queue position being handled, and the previous value is
     * restored afterwards. Dispatch stops at the first empty position or the first state that
     * handles the event.
     */
    public static void dispatch(int idx, int event) {
        if (idx == -1) {
            return;
        }

        int savedFlags = getFlags(idx);
        int slotBase = (idx << 4) + 3;
        int maxSlots = 13;
        int slotIdx = slotBase;
        setFlags(idx, 0);

        for (int i = 0; i < maxSlots; i++) {
            setFlags(idx, i);
            int slot;
            if ((slot = slots[slotIdx]) == -1 || (tryHandle(idx, slot, event)) == true) {
                break;
            }
            slotIdx++;
        }

        setFlags(idx, savedFlags);
    }

    /**
     * Example: with pairs Q to P and P to K, an event not handled by K is tried on P, then Q;
     * findMapped(Q) returns Q, so the walk ends and returns false.
     */
    private static boolean tryHandle(int idx, int from, int event) {
        int mapped = from;
        while (true) {
            int remapped = findMapped(idx, mapped);
            boolean result;
            if ((result = handleSlot(idx, mapped, event)) || remapped == mapped) {
                return result;
            }
            mapped = remapped;
        }
    }

    private static boolean handleSlot(int idx, int from, int event) {
        ScreenObject screenObj = ScreenObject.getObject(getId(idx));

        // Returning true while CommandHandler is not ready also stops dispatch for this event.
        if (!CommandHandler.isReady()) {
            return true;
        }

        // Event numbers start at 93, so 93 becomes code 0, 94 code 1 and 100 code 7.
        event -= 93;

        // State from owns indexFrom entries from listA[from] up to listA[from+1], or up to
        // getIndexCount for the last state; each entry holds an event code, and indexTo holds
        // where its actions start.
        int ra = LinkTable.listA[from];
        int aEndT = LinkTable.getListCount();
        int endA = LinkTable.getIndexCount();
        int listAEnd = (from == aEndT - 1) ? endA : LinkTable.listA[from + 1];

        int start = ra;
        while (start < listAEnd) {
            int code;
            if ((code = LinkTable.indexFrom[start]) == event) {
                break;
            }
            start++;
        }

        if (start >= listAEnd) {
            return false;
        }

        int rb = LinkTable.indexTo[start];
        int aEndE = LinkTable.getPairCount();
        int endB = rb;
        int maxB = aEndE;
        // Actions run up to the next entry's indexTo start, or to getPairCount for the last entry.
        int end = (start == endA - 1) ? maxB : LinkTable.indexTo[start + 1];
        while (endB < end) {
            short from2 = LinkTable.pairFrom[endB], to2 = LinkTable.pairTo[endB];
            int mode;
            // Category 0 uses insert and 1 getOrInsert, where -1 skips the action; category 2
            // applies it with -1 and slot 0.
            if ((mode = SlotLayoutTable.getCategory(from2)) == 0) {
                int slotIdx;
                if ((slotIdx = screenObj.insert(from2)) != -1) {
                    SlotLayoutTable.applyAction(1, screenObj, from2, slotIdx, 0, to2, LinkTable.listB);
                }
            } else if (mode == 1) {
                int slotIdx;
                if ((slotIdx = screenObj.getOrInsert(from2)) != -1) {
                    SlotLayoutTable.applyAction(1, screenObj, from2, slotIdx, 0, to2, LinkTable.listB);
                }
            } else if (mode == 2) {
                SlotLayoutTable.applyAction(-1, screenObj, from2, 0, 0, to2, LinkTable.listB);
            }

            ++endB;
        }

        return true;
    }

    public static void dispatchTo(int id, int event) {
        dispatch(indexOf(id), event);
    }

    /**
     * Linear search over packed rows; returns -1 for id -1 or an unregistered id.
     */
    public static int indexOf(int id) {
        int answer = -1;

        if (id == -1) {
            return answer;
        }
        int itr = 0;

        for (; itr < count; itr++) {

            int other;
            if ((other = getId(itr)) == id) {
                answer = itr;
                break;
            }
        }

        return answer;
    }

    public static final int getId(int idx) {
        return getSlots()[(idx << 4) + 1];
    }

    public static final int getType(int idx) {
        return getSlots()[(idx << 4) + 0];
    }

    /**
     * Returns the first row whose type LinkTable.isLinked relates to id, or -1; findNext continues
     * from there.
     */
    public static int findByType(int id) {
        int answer = -1;
        if (id == -1) {
            return answer;
        }

        int count = ObjectRegistry.count;
        int itr = 0;
        for (; itr < count; itr++) {
            int type;
            if (LinkTable.isLinked(type = getType(itr), id)) {
                answer = itr;
                break;
            }
        }
        return answer;
    }

    public static int getNone() {
        return -1;
    }

    /**
     * Trace with count 5 and index 2: index becomes 3, rows 3 and 4 are checked; from index 4 the
     * loop is skipped and -1 returned.
     */
    public static int findNext(int id, int index) {
        int answer = -1;

        int count = ObjectRegistry.count;
        boolean cond = index < count - 1;
        int next;
        if (cond) {
            next = index + 1;
            index = next;
        }

        for (; cond; cond = next < count) {

            if (LinkTable.isLinked(getType(index), id)) {
                answer = index;
                break;
            }
            next = index + 1;
            index = next;
        }

        return answer;
    }

    public static void update(int delta) {
        try {
            int count = ObjectRegistry.count;
            int sorted = 0;
            // Per-object hooks and the state reset run only when no command is current or
            // handleCommand(currentId) returns true; the priority sort runs on every call.
            boolean clear = (currentId == -1) || CommandHandler.handleCommand(currentId);

            int hw;
            if (clear) {
                int itr = 0;
                for (; itr < ScreenObject.highWater; itr++) {

                    ScreenObject entry = ScreenObject.getObject(itr);
                    // A failing object is skipped so the rest still update.
                    try {
                        entry.dispatchLow(delta);
                    } catch (Exception e) {
                    }
                }
            }

            count = ObjectRegistry.count;
            int maxPrio = 0;
            hw = 0;
            for (; hw < count; hw++) {
                int pIdx = 65 + hw;

                // Priority is the first parameter of the object's type-22 component, or 100 when
                // it has none.
                int slot = getId(hw);
                int sp = -1;
                int value = 100;
                if (slot != -1) {
                    ScreenObject obj = ScreenObject.getObject(slot);
                    sp = obj.find(22);
                }
                if (sp != -1) {
                    value = ObjectEffects.getParamOne(sp);
                }

                if (maxPrio < value) {
                    maxPrio = value;
                }
                priorities[pIdx] = (byte) value;
            }
            // order entry indices by descending priority
            int sIdx = 0;
            // Each pass writes the rows equal to maxPrio and finds the next lower value. Example:
            // priorities 100, 50, 100 for rows 0 to 2 give order 0, 2, 1; after the 50 pass
            // nothing is lower, sorted stays -100 and the loop ends.
            for (; maxPrio > -100; maxPrio = sorted) {
                sorted = -100;
                for (int k = 0; k < count; k++) {
                    int priority;
                    if ((priority = priorities[65 + k]) == maxPrio) {
                        priorities[sIdx] = (byte) k;
                        sIdx++;
                    }
                    if (priority < maxPrio && sorted < priority) {
                        sorted = priority;
                    }
                }

            }

            if (clear) {
                SlotLayoutTable.resetStates();
            }
        } catch (Exception e3) {
        }
    }

    /**
     * Uses the order from the last update, so higher priority values are painted first; rows whose
     * id is -1 are skipped.
     */
    public static void paint(Graphics g, int minPrio, int maxPrio) {
        int savedId;
        boolean clear = (savedId = ObjectRegistry.currentId) == -1 || CommandHandler.isLocked();
        int count = ObjectRegistry.count;
        int oIdx = 0;

        if (clear) {
            int s = oIdx;
            for (; s < count; s++) {
                int pIdx = priorities[s];
                int priority = priorities[65 + pIdx];
                if (priority >= minPrio && priority <= maxPrio && (savedId = getId(pIdx)) != -1) {
                    ScreenObject.getObject(savedId).paint(g);
                }
            }
            return;
        }
        // While a command is current and CommandHandler.isLocked is false, the screen is only
        // cleared with colour 0.
        ScreenUtil.resetClip(g);
        ScreenUtil.fillScreen(g, 0);
    }

    private static int getFlags(int idx) {
        return getSlots()[(idx << 4) + 2];
    }

    private static void setFlags(int idx, int flags) {
        getSlots()[(idx << 4) + 2] = (short) flags;
    }

    /**
     * Reads flags as a count; inside dispatch that count is the queue position being handled. Each
     * removed head first gets event 94 along its chain.
     */
    public static void drainQueue(int idx) {
        int len;
        for (int i = len = getFlags(idx); i > 0; i--) {
            clearChain(idx);
            popFirst(idx);
        }
        setFlags(idx, 0);
    }

    /**
     * Follows forward links to the last replacement and writes it over the queue head; with Q to P
     * and P to K, setFirst(idx, Q) stores K.
     */
    public static void setFirst(int idx, int from) {
        int prev;
        int next = from;
        do {
            prev = next;
        } while ((next = findForward(idx, prev)) != prev);

        getSlots()[(idx << 4) + 3] = (short) next;
    }

    /**
     * Sends event 94 to the head and to each state it replaced, via handleSlot, so every state in
     * the chain gets it whether or not an earlier one handled it.
     */
    public static void clearChain(int idx) {
        int mapped = getFirst(idx);
        int next = mapped;
        for (;; mapped = next) {
            handleSlot(idx, mapped, 94);
            if ((next = findMapped(idx, mapped)) == mapped) {
                break;
            }
        }
    }

    public static final void flushPending(int idx) {
        // Event 93 goes only to the head state, with the same fallback through replaced states as
        // dispatch.
        tryHandle(idx, getFirst(idx), 93);
    }

    private static int getFirst(int idx) {
        return getSlots()[(idx << 4) + 3];
    }

    /**
     * Like setFirst, but first shifts the queue right, dropping the value in the 13th position.
     */
    public static void insertFirst(int idx, int from) {
        int prev;
        int next = from;
        do {
            prev = next;
        } while ((next = findForward(idx, prev)) != prev);

        int off = idx << 4;
        int slotIdx = off + 3;
        int maxSlots = 13;
        for (int i = slotIdx + maxSlots - 1; i > slotIdx; i--) {
            int ridx;
            slots[ridx = i] = slots[ridx - 1];
        }
        slots[slotIdx] = (short) next;
    }

    /**
     * Removes and returns the head, shifting the rest left. Returns -1 when the queue was empty or
     * the removed head was its last value (SlotOps then releases the entry).
     */
    public static int popFirst(int idx) {
        int off = idx << 4;
        int slotIdx = off + 3;
        int maxSlots = 13;

        if (slots[slotIdx] == -1) {
            return -1;
        }

        int firstVal = slots[slotIdx];
        for (int i = slotIdx; i < slotIdx + maxSlots - 1; i++) {
            slots[i] = slots[i + 1];
            if (slots[i] == -1) {
                if (i != slotIdx) {
                    return firstVal;
                }
                return -1;
            }
        }

        // Reached only when all 13 positions were full; the vacated last position is cleared.
        slots[slotIdx + maxSlots - 1] = -1;
        return firstVal;
    }

    /**
     * Rows after index move up one, the last row is cleared, the links block moves up by 32 shorts
     * with -1 filling the tail, and count drops. Row indices above index change, and priorities
     * keeps the old order until the next update.
     */
    private static void compact(int index) {
        for (int i = index; i < count - 1; i++) {
            int dst = i << 4;
            int src = dst + 16;
            for (int t = 0; t < 16; t++) {
                slots[dst + t] = slots[src + t];
            }
        }

        int last = (count - 1) << 4;
        for (int t = 0; t < 16; t++) {
            slots[last + t] = -1;
        }

        int off = index << 5;
        for (int i = off; i < 2080; i++) {

            int next;
            if ((next = i + 32) < 2080) {
                links[i] = links[next];
            } else {
                links[i] = -1;
            }
        }

        count -= 1;
    }

    public static void removeAt(int idx) {
        if (idx == -1) {
            return;
        }

        compact(idx);
    }

    /**
     * Returns -1 at 64 rows. Packed rows mean the search finds row count; position 0 gets id (the
     * type) and position 1 gets sIdx, which getId reads.
     */
    private static int allocate(int sIdx, int id) {
        int ridx;
        int idx = 0;

        if (count == 64) {
            return -1;
        }

        for (int i = 0; i <= count; i++) {
            idx = i << 4;
            if (slots[idx] == -1) {
                break;
            }
        }

        for (int i = 0; i < 16; i++) {
            slots[idx + i] = -1;
        }

        slots[idx + 0] = (short) id;
        slots[idx + 1] = (short) sIdx;
        slots[idx + 2] = 0;

        int off = ridx = idx >> 4;
        int start = ridx << 5;
        int end = start + 32;
        for (int i = start; i < end; i++) {
            links[i] = -1;
        }

        count += 1;

        int answer = idx >> 4;
        return answer;
    }

    public static int scanAndLink(ScreenObject obj) {
        int type;
        int index = allocate(obj.slotIndex, (type = obj.kind));
        // With all 64 rows taken the object stays unregistered.
        if (index == -1) return -1;

        // Example: kind K with parent P, whose parent Q is its own parent, records
        // getLinkTarget(P) to getLinkTarget(K) and Q's target to P's, so handlers missing for K
        // fall back to P, then Q.
        int first = LinkTable.getLinkTarget(type);
        for (;;) {
            int to = LinkTable.getLinkTarget(type);

            int parent;
            if ((parent = LinkTable.getParent(type)) == type || parent == -1) {
                break;
            }
            int from = LinkTable.getLinkTarget(parent);
            replaceEntry(obj.slotIndex, from, to);
            type = parent;
        }

        setFirst(index, first);
        // The new queue head gets event 93 once the links are in place.
        dispatch(index, 93);

        return index;
    }
}
