import java.io.DataInputStream;
import java.io.IOException;

// global link/hierarchy data: parent-child links, pairings, and indices loaded from data file
public final class LinkTable {

    // link hierarchy: each entry stores the parent id (-1 if root)
    public static short[] linkFrom;
    public static short[] linkTo;

    public static short[] listA;

    public static short[] indexFrom;
    public static short[] indexTo;

    public static short[] pairFrom;
    public static short[] pairTo;

    public static short[] listB;

    public static final int getLinkCount()  { return linkFrom.length; }
    public static final int getListCount()  { return listA.length; }
    public static final int getIndexCount() { return indexFrom.length; }
    public static final int getPairCount()  { return pairFrom.length; }

    // returns the link target stored for the given index
    public static final int getLinkTarget(int index) { return linkTo[index]; }

    // reads all link and pair tables from a data stream (disables caching during load)
    public static void load(DataInputStream stream) {
        ResourceReader.cacheDisabled = true;
        try {
            short linkCount  = stream.readShort();
            short listCountA = stream.readShort();
            short idxCount   = stream.readShort();
            short pairCount  = stream.readShort();
            short listCountB = stream.readShort();
            linkFrom = new short[linkCount];
            linkTo   = new short[linkCount];
            for (int i = 0; i < linkCount; i++) {
                linkFrom[i] = stream.readShort();
                linkTo[i]   = stream.readShort();
            }
            listA = new short[listCountA];
            for (int i = 0; i < listCountA; i++) {
                listA[i] = stream.readShort();
            }
            indexFrom = new short[idxCount];
            indexTo   = new short[idxCount];
            for (int i = 0; i < idxCount; i++) {
                indexFrom[i] = stream.readShort();
                indexTo[i]   = stream.readShort();
            }
            pairFrom = new short[pairCount];
            pairTo   = new short[pairCount];
            for (int i = 0; i < pairCount; i++) {
                pairFrom[i] = stream.readShort();
                pairTo[i]   = stream.readShort();
            }
            listB = new short[listCountB];
            for (int i = 0; i < listCountB; i++) {
                listB[i] = stream.readShort();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ResourceReader.cacheDisabled = false;
    }

    // returns true if a == b, or if walking a's parent chain reaches b
    public static boolean isLinked(int a, int b) {
        if (a == b) return true;
        short p = linkFrom[a];
        while (p != b) {
            if (p == -1) return false;
            p = linkFrom[p];
        }
        return true;
    }

    // returns the parent id of the given link entry, or -1 if the id itself is -1
    public static int getParent(int id) {
        return id == -1 ? id : linkFrom[id];
    }
}
