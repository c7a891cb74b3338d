/*
 * Keeps a fixed pool of screen objects, each owning a sorted run of one-byte keys in the shared
 * keys/values arrays, where each value is a base index into the shared attributes array. Objects
 * own consecutive ranges in slot order, so inserting or removing a key in one object shifts the
 * first/end bounds of every later slot. The first word of each attribute block holds a state:
 * -32767 marks it unused, and 0 or 1 are set by insert, suspend and resume. dispatchLow and paint
 * walk an object's keys from the highest down and pass keys below 45 or from 45 up to
 * SlotLayoutTable.applyAction.
 */
import javax.microedition.lcdui.Graphics;

public final class ScreenObject
{
    /**
     * The derived sizes follow from this: HALF_SIZE 16, SIZE_COPY 32, DOUBLE_SIZE 64, QUAD_SIZE
     * 128.
     */
    public static int BASE_SIZE = 32;
    public static int HALF_SIZE;
    public static int SIZE_COPY;
    public static int DOUBLE_SIZE;
    public static int QUAD_SIZE;

    public static int count;
    // Sorted keys and their slot values, shared by all objects; each object owns the range [first, end)
    public static byte[] keys = null;
    public static short[] values = null;
    /**
     * Sized by SlotLayoutTable.totalSize and indexed by the slot bases stored in values; resetPool
     * fills it with -32767.
     */
    public static int[] attributes;
    /**
     * One past the highest slot index ever handed out by allocateSlot; resetPool sets it back to
     * 0.
     */
    public static int highWater = 0;
    public static ScreenObject[] objects;

    public int x;
    public int y;

    public boolean overlayEnabled;
    public boolean enabled;
    public boolean hidden;
    public boolean flipped;

    /**
     * A kind of -1 marks a free pool slot; first and end bound this object's entries in keys and
     * values.
     */
    public short kind;
    public short first;
    public short end;
    public short slotIndex;

    static
    {
        HALF_SIZE = BASE_SIZE >> 1;
        SIZE_COPY = BASE_SIZE;
        DOUBLE_SIZE = BASE_SIZE << 1;
        QUAD_SIZE = BASE_SIZE << 2;
    }

    public static void initPool(int poolSize)
    {
        count = poolSize;

        objects = new ScreenObject[count];

        // The key table has a fixed capacity of 500 entries shared by every object, and an entry
        // of -1 marks the unused tail.
        keys = new byte[500];

        values = new short[500];

        attributes = new int[SlotLayoutTable.totalSize];

        resetPool();
    }

    /**
     * Must run after initPool has created the arrays; pool objects that already exist are reused,
     * not replaced.
     */
    public static void resetPool()
    {
        int i;
        for (i = 0; i < SlotLayoutTable.totalSize; i++)
        {
            attributes[i] = -32767;
        }

        for (i = 0; i < 500; i++)
        {
            keys[i] = -1;
        }

        for (i = 0; i < count; i++)
        {
            if (objects[i] == null)
            {
                objects[i] = new ScreenObject();
            }
            objects[i].resetFields();
        }

        highWater = 0;
    }

    public static final int[] getValues()
    {
        return attributes;
    }

    private static void setValue(int index, int value)
    {
        attributes[index] = value;
    }

    public static final int getCount()
    {
        return count;
    }

    public static final ScreenObject getObject(int index)
    {
        return objects[index];
    }

    public static final ScreenObject allocate(int kind, int x, int y)
    {
        ScreenObject obj;
        return obj = allocateSlot(x, y, 0, kind);
    }

    /**
     * Takes the lowest-numbered slot whose kind is -1 and returns null when all count slots are in
     * use; x, y, kind and the flags are overwritten, but first and end are left as they are.
     */
    private static ScreenObject allocateSlot(int x, int y, int flipped, int kind)
    {
        int index;
        ScreenObject obj;
        for (index = 0; index < count; index++)
        {
            if ((obj = objects[index]).kind == -1)
            {
                obj.x = x;
                obj.y = y;
                obj.kind = (short)kind;
                obj.slotIndex = (short)index;
                obj.overlayEnabled = true;
                obj.enabled = true;

                if (flipped == 0)
                {
                    obj.flipped = false;
                }
                else
                {
                    obj.flipped = true;
                }

                if (highWater <= index)
                {
                    highWater = index + 1;
                }

                return obj;
            }
        }

        return null;
    }

    /**
     * The kind is set to -1 before both ranges are cleared, so all of this object's keys are
     * removed and each removal goes through SlotLayoutTable.applyAction with action 2.
     */
    public static void free(ScreenObject obj)
    {
        obj.kind = -1;
        obj.clearLow();
        obj.clearHigh();
        obj.overlayEnabled = false;
        obj.enabled = false;
        obj.flipped = false;
        obj.hidden = false;
    }

    public ScreenObject()
    {
        resetFields();
    }

    private final void resetFields()
    {
        this.x = 0;
        this.y = 0;
        this.overlayEnabled = false;
        this.enabled = false;
        this.flipped = false;
        this.hidden = false;
        this.kind = -1;
        this.first = 0;
        this.end = 0;
        this.slotIndex = -1;
    }
    
    public final int valueOf(int key)
    {
        return find(key);
    }

    public final int getOrInsert(int key)
    {
        return insert(key);
    }

    public final void removeKey(int key)
    {
        remove(key);
    }

    public final void suspendKey(int key)
    {
        suspend(key);
    }

    public final void clearHigh()
    {
        removeRange(true);
    }

    /**
     * A linear scan that relies on the range being sorted ascending: it stops at the first larger
     * key and returns the stored slot base, or -1. Key 56 is never found.
     */
    public final int find(int key)
    {
        if (key == 56)
            return -1;

        int i = first;
        int end = this.end;
        byte currentKey;
        for (; i < end; i++)
        {
            if ((currentKey = keys[i]) == key)
            {
                return values[i];
            }

            if (currentKey > key)
            {
                break;
            }
        }

        return -1;
    }

    /**
     * Returns the slot base for the key, marking its attribute word 0; a new key gets a slot from
     * SlotLayoutTable.findFreeSlot.
     */
    public final int insert(int key)
    {
        if (key == 56)
            return -1;

        int i = first;
        int insertIndex = 0;
        int end = this.end;

        while (true)
        {
            byte currentKey = keys[i];

            // An existing key is reused: its attribute word is reset to 0 and no entry is added.
            if (key == currentKey && i < end)
            {
                short val;
                setValue((val = values[i]) + 0, 0);
                return val;
            }

            // Reaching the unused tail means every stored entry lies before this point, so the key
            // is appended here.
            if (currentKey == -1)
            {
                insertIndex = i;
                break;
            }

            // Example: keys 3 and 20 at indexes 5 and 6 (first 5, end 7) with key 10 gives
            // insertIndex 6. Everything from index 6 up to the -1 terminator moves up one place,
            // and 10 is written at 6.
            if (key < currentKey || end == i)
            {
                insertIndex = i;

                byte nextKey;
                for (i = insertIndex + 1; (nextKey = keys[i]) != -1; i++)
                {
                }

                for (int j = i; j > insertIndex; j--)
                {
                    keys[j] = keys[j - 1];
                    values[j] = values[j - 1];
                }

                keys[insertIndex] = -1;
                break;
            }

            i++;
        }

        keys[insertIndex] = (byte)key;
        values[insertIndex] = (short)SlotLayoutTable.findFreeSlot(key);

        if (values[insertIndex] == -1)
        {
            System.out.println("Error");
        }

        // After the shift, i is the terminator index, which lies at or past end. This object's
        // range therefore grows by one, and every later slot's range moves up by one.
        if (i >= end)
        {
            int objStart = slotIndex + 1;
            this.end++;
            for (int j = objStart; j < count; j++)
            {
                ScreenObject obj = getObject(j);
                ScreenObject obj1 = obj;
                obj.end++;
                obj1.first++;
            }
        }

        short val;
        setValue((val = values[insertIndex]) + 0, 0);
        return val;
    }

    /**
     * Closes the gap left by the key across the whole table and pulls later slots' ranges down by
     * one. The slot's attribute word is marked -32767 before applyAction is told of the removal
     * with action 2.
     */
    public final void remove(int key)
    {
        if (key == 56)
            return;

        int i = first;
        short end = this.end;
        int index = -1;

        for (; i < end; i++)
        {
            byte currentKey;
            if ((currentKey = keys[i]) == key)
            {
                index = i;
                break;
            }

            if (currentKey > key)
                return;
        }

        if (index == -1)
            return;

        byte removedKey = keys[index];
        short removedValue = values[index];

        for (; index < 499; index++)
        {
            byte nextKey = keys[index + 1];

            if (keys[index] == -1)
            {
                break;
            }

            keys[index] = nextKey;
            values[index] = values[index + 1];
        }

        keys[499] = -1;

        int objStart = slotIndex + 1;
        this.end--;
        for (int j = objStart; j < count; j++)
        {
            ScreenObject obj = getObject(j);
            ScreenObject obj1 = obj;
            obj.end--;
            obj1.first--;
        }

        setValue(removedValue, -32767);

        SlotLayoutTable.applyAction(2, this, removedKey, removedValue, 0, 0, null);
    }

    /**
     * Marks the key's attribute word 1, where resume writes 0; a missing key is ignored.
     */
    public final void suspend(int key)
    {
        int index;
        if ((index = find(key)) != -1)
        {
            setValue(index, 1);
        }
    }

    public final void resume(int key)
    {
        int index;
        if ((index = find(key)) != -1)
        {
            setValue(index, 0);
        }
    }

    public final void clearLow()
    {
        removeRange(false);
    }

    /**
     * Since keys are sorted, the keys below 45 form a prefix of the range and the keys from 45 up
     * form a suffix. Example: keys 3, 20, 50 and 60 give a count of 2 either way, starting at
     * first for the low keys or at end-2 for the high keys.
     */
    private final void removeRange(boolean removeHigh) {
        int i = first;
        short end = this.end;
        int startIndex = i;
        int removeCount = 0;

        // Count elements in range
        for (; i < end; i++) {
            byte key = keys[i];
            if ((removeHigh && key >= 45) || (!removeHigh && key < 45)) {
                removeCount++;
            } else if (key >= 45) {
                break;
            }
        }

        if (removeHigh) {
            startIndex = end - removeCount;
        }

        if (removeCount == 0) return;

        // Park the removed entries at the tail of the arrays, starting at 499
        int shiftStart = 499;
        // The removed entries are copied downward from index 499, so they can still be read after
        // the entries that follow are moved forward over their old place.
        for (int j = 0; j < removeCount; j++) {
            keys[shiftStart] = keys[startIndex + j];
            values[shiftStart] = values[startIndex + j];
            shiftStart--;
        }

        shiftStart++;  // first parked entry

        // Shift remaining elements forward
        for (int j = startIndex + removeCount; j < shiftStart; j++) {
            byte key = keys[j];

            if (keys[startIndex] == -1) {
                break;
            }

            keys[startIndex] = key;
            values[startIndex] = values[j];
            startIndex++;
        }

        // Update counters for subsequent objects
        this.end -= removeCount;

        // Every later slot's range moves down by the number of entries removed, keeping the ranges
        // packed in slot order.
        int objStart = slotIndex + 1;
        for (int j = objStart; j < count; j++) {
            ScreenObject obj = getObject(j);
            obj.end -= removeCount;
            obj.first -= removeCount;
        }

        // Notify removal
        for (int j = 0; j < removeCount; j++) {
            // Each parked entry frees its attribute block, is reported to applyAction with action
            // 2, and then has its key set back to -1.
            short removedValue = values[shiftStart + j];
            setValue(removedValue, -32767);

            SlotLayoutTable.applyAction(2, this, keys[shiftStart + j], removedValue, 0, 0, null);
            keys[shiftStart + j] = -1;
        }
    }

    public final void dispatchLow(int param)
    {
        dispatch(param, null, false);
    }

    public final void paint(Graphics g)
    {
        dispatch(0, g, true);
    }

    public static final void setState(int key, int state) {
        int index;
        if ((index = ObjectRegistry.indexOf(key)) != -1) {
            ObjectRegistry.dispatch(index, state);
        }
    }

    /**
     * A hidden object gets neither pass. Painting needs enabled, while the non-paint pass needs
     * overlayEnabled.
     */
    private void dispatch(int param, Graphics g, boolean isPaint)
    {
        if (hidden)
        {
            return;
        }

        boolean shouldDispatch = isPaint ? enabled : overlayEnabled;

        if (!shouldDispatch)
        {
            return;
        }

        short iStart = first;
        short iEnd = end;
        int iIncrement = 1;
        // The walk runs from the highest key down. After each step the index is worked out again
        // from the current first and end, so a callback that adds or removes entries does not
        // leave the walk on a stale index. Example: with first 7 and end 10 it visits 9, 8 and 7.
        int i = iEnd - 1;

        if (!isPaint)
        {
            int currentKey = 0;
            while (i >= iStart)
            {
                byte key;
                if ((key = keys[i]) == -1)
                {
                    break;
                }
                if (key < 45)
                {
                    SlotLayoutTable.applyAction(0, this, key, values[i], param, 0, null);
                }
                iIncrement++;
                iEnd = end;
                iStart = first;
                i = iEnd - iIncrement;
            }
        }
        else
        {
            while (i >= iStart)
            {
                byte key;
                if ((key = keys[i]) == -1)
                {
                    break;
                }
                if (key >= 45)
                {
                    SlotLayoutTable.applyAction(3, this, key, values[i], 0, 0, g);
                }
                iIncrement++;
                iEnd = end;
                iStart = first;
                i = iEnd - iIncrement;
            }
        }
    }
}
