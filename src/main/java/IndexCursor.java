/**
 * Moves a position through a list of segment lengths, forward or backward and optionally wrapping,
 * and tracks which segment holds it and the offset inside that segment. State lives in the array
 * from newState: state[0] holds the counters and state[1] the lengths given to init, which must
 * run before the other calls. refresh and loadSegment place the cursor at the first segment in the
 * travel direction, moveBy crosses segment bounds, and updateCurrent recomputes data[9] and
 * data[10].
 */
public final class IndexCursor
{
    // state[0] holds the cursor fields, state[1] the segment lengths
    public static int[][] newState()
    {
        int[][] state;
        state = new int[2][];

        state[0] = new int[12];
        return state;
    }

    /**
     * Stores the lengths, sums them into data[11] and rewinds; groups must not be empty, since
     * loadSegment reads its first or last entry.
     */
    public static int[][] init(int[][] state, int[] groups, int startIndex, int direction, boolean looping)
    {
        int[] data = state[0];

        state[1] = groups;
        data[7] = groups.length;

        data[11] = 0;

        for (int i = 0; i < data[7]; i++)
        {
            data[11] += groups[i];
        }

        data[1] = looping ? 1 : 0;
        // data[0] is not a position: moveBy multiplies every step count by it.
        data[0] = startIndex;
        data[2] = 0;

        refresh(state, direction);

        return state;
    }

    private static int[][] refresh(int[][] state, int direction)
    {
        int[] data = state[0];

        loadSegment(state, direction);

        data[4] = data[5];
        data[3] = direction;

        updateCurrent(state);

        return state;
    }

    public static int[][] skipTo(int[][] state, int target)
    {
        int[] data = state[0];

        int direction  = data[3];

        int savedLooping = data[2];
        data[2] = 0;

        refresh(state, direction);

        // Sums the lengths lying before target in travel order; forward with lengths {3,4,5} and
        // target 2 this gives 7.
        int endIndex  = (direction > 0) ? 0 : data[7] - 1;
        int skipCount = direction * (target - endIndex);

        int offset = 0;

        for (int i = 0; i < skipCount; i++)
        {
            offset += state[1][direction * (i - endIndex)];
        }

        moveBy(state, offset);

        data[2] = savedLooping;

        return state;
    }

    public static boolean isAtEnd(int[][] state)
    {
        int[] data = state[0];

        return data[1] == 0 && data[8] == (data[3] > 0 ? data[7] - 1 : 0) && data[4] == data[6];
    }

    public static void moveBy(int[][] state, int segmentCount)
    {
        if (isAtEnd(state))
        {
            return;
        }

        int[] data = state[0];

        int direction = data[3];

        // Example: lengths {3,4}, forward, data[0]=1: moveBy(5) lifts the position from 0 to 5,
        // crosses bound 3 into segment 1 with bounds 3 and 7, and updateCurrent gives offset 2.
        int totalDelta = (segmentCount * (direction * data[0]));

        if (totalDelta == 0)
        {
            return;
        }

        data[4] += totalDelta;

        while ((direction > 0 && data[4] >= data[6]) || (direction < 0 && data[4] <= data[6]))
        {
            int atBoundary = (data[8] == (direction > 0 ? data[7] - 1 : 0)) ? 1 : 0;

            if (atBoundary == 0)
            {
                data[8] += direction;
                data[5]  = data[6];
                data[6] += direction * state[1][data[8]];
            }
            else if (data[1] == 1)
            {
                // Wrapping subtracts the full length and restarts at the first segment.
                data[4] -= direction * data[11];
                loadSegment(state, direction);
            }
            else
            {
                // Without wrapping the position clamps to the far end, which isAtEnd then reports.
                data[4] = (direction > 0) ? data[11] : 0;
                break;
            }
        }

        updateCurrent(state);
    }

    private static void loadSegment(int[][] state, int direction)
    {
        int[] data = state[0];

        if (direction == 1)
        {
            data[8] = 0;
            data[5] = 0;
            data[6] = state[1][0];
        }
        else
        {
            data[8] = data[7] - 1;
            data[5] = data[11];
            data[6] = data[11] - state[1][data[7] - 1];
        }
    }

    private static void updateCurrent(int[][] state)
    {
        int[] data = state[0];

        data[9]  = (data[3] > 0) ? data[4] - data[5] : data[4] - data[6];
        data[10] = state[1][data[8]];
    }
}
