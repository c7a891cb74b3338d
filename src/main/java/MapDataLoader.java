/*
 * Loads map tile graphics on demand, region by region. loadIndex reads a global index once: byte
 * blobs, per-region entry counts, per-object entry numbers, and per-tile object and type data.
 * loadRegion reads a region's tables, then builds or loads the PackedImage of every tile in one
 * map slot's mask, reading each shared entry only once. tryUnloadRegion releases the tile types
 * that no visible slot still uses, and drops the region's tables once none of its slots is
 * visible. All of this state lives in static arrays indexed by region, tile and object id.
 */
import java.io.DataInputStream;

public final class MapDataLoader {
    /**
     * Entry counts per region, walked by regionIndexOf to turn a global entry number into a
     * resource id.
     */
    public static short[] regionOffsets;
    /**
     * Twenty-one byte blobs from the index; loadTiles transforms shared entry data with the blob
     * named by a tile's object, both before and after loading it.
     */
    public static byte[][] regionBlobs;
    /**
     * Per object id, the shared entry number its data is read from; loadTiles needs these to be
     * below 1076.
     */
    public static short[] objectIds;
    /**
     * One PackedImage per object id, shared by all tiles of that object; it stays null until a
     * slot first needs it, and becomes null again once all its types are released.
     */
    public static PackedImage[] objectEntities;
    /**
     * Per object id, an index into regionBlobs, or -1 when the data needs no transform.
     */
    public static byte[] objectExtraIndex;
    /**
     * Per tile, the object id; tileTypes holds the type passed to PackedImage, and its bit with
     * value 4 swaps width and height in packedTileValue.
     */
    public static short[] tileIds;
    public static byte[] tileTypes;
    public static byte[] tileFlags;
    /**
     * Extra points that packedTileValue addresses with indexes from 2657 upward.
     */
    public static int[] extraHashes;
    public static short[] extraXs;
    public static short[] extraYs;
    public static byte[] extraFlags;
    public static short[] groupCounts;
    public static short[][] groupFirst;
    public static short[][] groupSecond;
    /**
     * Non-null once loadIndex succeeds, which is what isLoaded tests; each element marks a region
     * whose tables are in memory.
     */
    public static boolean[] regionLoaded;
    public static short[] regionLayerCounts;
    public static short[][] regionPlanes;
    public static short[][][] planeTileIds;
    public static int[][][] planeTileValues;
    public static short[] regionSubCounts;
    public static byte[][] subLayerPlanes;
    public static short[][][] subShortIds;
    public static int[][][] subIntValues;
    public static short[] regionLayerTotals;
    public static short[][] layerFlags;
    public static short[][][] layerShorts;
    public static int[][][] layerTimes;
    public static byte[] regionMapCounts;
    /**
     * Per region and map slot, whether that slot's tiles are loaded; tileMasks holds each slot's
     * bit set over tile indexes.
     */
    public static boolean[][] tileVisible;
    public static int[][][] tileMasks;
    public static byte[][] tileFlags2;

    /**
     * True only after loadIndex has finished, because regionLoaded is allocated after all the
     * index reads.
     */
    public static final boolean isLoaded() {
        if (regionLoaded != null) {

            return true;
        }
        return false;
    }

    public static void loadIndex() {
        DataInputStream stream;
        // Returns early so the index is read at most once; a failed read leaves regionLoaded null,
        // so a later call tries again.
        if (isLoaded()) {
            return;
        }
        try {
            stream = new DataInputStream(ResourceReader.openStream(50332381));
            regionBlobs = new byte[21][];

            int index;
            for (index = 0; index < 21; ++index) {
                // Each blob is prefixed by its length as a short.
                regionBlobs[index] = new byte[stream.readShort()];
                stream.readFully(regionBlobs[index]);
            }

            regionOffsets = new short[15];

            for (index = 0; index < 15; ++index) {
                regionOffsets[index] = stream.readShort();
            }

            objectIds = new short[1285];
            objectExtraIndex = new byte[1285];
            objectEntities = new PackedImage[1285];

            for (index = 0; index < 1285; ++index) {
                objectIds[index] = stream.readShort();
                objectExtraIndex[index] = stream.readByte();
            }

            tileIds = new short[2657];
            tileTypes = new byte[2657];
            tileFlags = new byte[2657];

            for (index = 0; index < 2657; ++index) {
                tileIds[index] = stream.readShort();
                tileTypes[index] = stream.readByte();
                tileFlags[index] = stream.readByte();
            }

            extraHashes = new int[100];
            extraXs = new short[100];
            extraYs = new short[100];
            extraFlags = new byte[100];

            for (index = 0; index < 100; ++index) {
                extraHashes[index] = stream.readInt();
                extraXs[index] = stream.readShort();
                extraYs[index] = stream.readShort();
                extraFlags[index] = stream.readByte();
            }

            groupCounts = new short[4];
            groupFirst = new short[4][];
            groupSecond = new short[4][];

            // Each of the four groups is a count followed by that many pairs of shorts.
            for (short group = 0; group < 4; ++group) {
                short count = stream.readShort();
                groupCounts[group] = count;
                groupFirst[group] = new short[count];
                groupSecond[group] = new short[count];

                for (int entry = 0; entry < count; ++entry) {
                    groupFirst[group][entry] = stream.readShort();
                    groupSecond[group][entry] = stream.readShort();
                }
            }

            // The per-region arrays are only sized here; loadRegionData fills a region's entries
            // on demand.
            regionLoaded = new boolean[21];
            regionLayerCounts = new short[21];
            regionPlanes = new short[21][];
            planeTileIds = new short[21][][];
            planeTileValues = new int[21][][];
            regionSubCounts = new short[21];
            subLayerPlanes = new byte[21][];
            subShortIds = new short[21][][];
            subIntValues = new int[21][][];
            regionLayerTotals = new short[21];
            layerFlags = new short[21][];
            layerShorts = new short[21][][];
            layerTimes = new int[21][][];
            regionMapCounts = new byte[21];
            tileVisible = new boolean[21][];
            tileMasks = new int[21][][];
            tileFlags2 = new byte[21][];
            stream.close();
        } catch (Exception ex) {
            return;
        }
    }

    public static void loadRegion(int region, int slot) {
        // The region's tables must be read before loadTiles uses the slot's mask.
        loadRegionData(region);
        loadTiles(region, slot);
    }

    public static void tryUnloadRegion(int region, int slot) {
        if (regionLoaded[region]) {
            // Nothing happens unless the region is loaded and the slot was visible.
            if (releaseTiles(region, slot)) {
                boolean stillVisible = false;

                // The region's tables are kept while any other slot of the region is still
                // visible.
                for (int index = 0; index < regionMapCounts[region]; ++index) {
                    if (tileVisible[region][index]) {
                        stillVisible = true;
                        break;
                    }
                }

                if (!stillVisible) {
                    unloadRegion(region);
                }
            }
        }
    }

    /**
     * The flag is set before reading, so each region is read at most once until unloadRegion
     * clears it or the read fails.
     */
    private static void loadRegionData(int region) {
        DataInputStream stream;
        try {
            if (!regionLoaded[region]) {
                regionLoaded[region] = true;
                stream = new DataInputStream(ResourceReader.openStream(50332382 + region));

                int count;
                int index;
                int size;
                try {
                    // Plane section: a short count, then for each plane an unsigned byte size and
                    // that many pairs of an id and an int.
                    count = stream.readShort();
                    regionLayerCounts[region] = (short) count;
                    regionPlanes[region] = new short[count];
                    planeTileIds[region] = new short[count][];
                    planeTileValues[region] = new int[count][];

                    for (index = 0; index < count; ++index) {
                        size = stream.readUnsignedByte();
                        regionPlanes[region][index] = (short) size;
                        planeTileIds[region][index] = new short[size];
                        planeTileValues[region][index] = new int[size];

                        for (int entry = 0; entry < size; ++entry) {
                            planeTileIds[region][index][entry] = stream.readShort();
                            // The int joins two shorts, high then low; the mask stops the low
                            // short from sign-extending, so high 1 and low -1 give 65536 | 65535 =
                            // 131071.
                            planeTileValues[region][index][entry] = stream.readShort() << 16 | 65535 & stream.readShort();
                        }
                    }
                } catch (Exception ex) {
                    // An error in this section is printed, and reading goes on with the next
                    // section from wherever the stream stopped.
                    ex.printStackTrace();
                }

                count = stream.readShort();
                regionSubCounts[region] = (short) count;
                subLayerPlanes[region] = new byte[count];
                subShortIds[region] = new short[count][];
                subIntValues[region] = new int[count][];

                for (index = 0; index < count; ++index) {
                    // Here and in the layer section the size is a signed byte, unlike the unsigned
                    // byte used in the plane section.
                    size = stream.readByte();
                    subLayerPlanes[region][index] = (byte) size;
                    subShortIds[region][index] = new short[size];
                    subIntValues[region][index] = new int[size];

                    for (int entry = 0; entry < size; ++entry) {
                        subShortIds[region][index][entry] = stream.readShort();
                        subIntValues[region][index][entry] = stream.readShort() << 16 | 65535 & stream.readShort();
                    }
                }

                count = stream.readShort();
                regionLayerTotals[region] = (short) count;
                layerFlags[region] = new short[count];
                layerShorts[region] = new short[count][];
                layerTimes[region] = new int[count][];

                for (index = 0; index < count; ++index) {
                    size = stream.readByte();
                    layerFlags[region][index] = (short) size;
                    layerShorts[region][index] = new short[size];
                    layerTimes[region][index] = new int[size];

                    for (int entry = 0; entry < size; ++entry) {
                        layerShorts[region][index][entry] = stream.readShort();
                        // Each stored value is multiplied by 10; a stored 25 becomes 250.
                        layerTimes[region][index][entry] = 10 * stream.readShort();
                    }
                }

                // Map section: a byte count of slots, each made of an 84-int mask and a flag byte.
                count = stream.readByte();
                regionMapCounts[region] = (byte) count;
                tileVisible[region] = new boolean[count];
                tileMasks[region] = new int[count][];
                tileFlags2[region] = new byte[count];

                for (index = 0; index < count; ++index) {
                    int[] mask = BitArrays.createBits(2657);

                    // 84 ints hold 2688 bits, which covers all 2657 tile indexes.
                    for (size = 0; size < 84; ++size) {
                        mask[size] = stream.readInt();
                    }

                    tileMasks[region][index] = mask;
                    tileFlags2[region][index] = stream.readByte();
                }

                stream.close();
            }
        } catch (Exception ex) {
            // A failed read leaves the region unloaded, so a later load tries it again.
            regionLoaded[region] = false;
            return;
        }
    }

    private static void unloadRegion(int region) {
        if (regionLoaded[region]) {
            regionLoaded[region] = false;
            // Only the array references are dropped; the counts keep their values until the next
            // load overwrites them.
            regionPlanes[region] = null;
            planeTileIds[region] = null;
            planeTileValues[region] = null;
            subLayerPlanes[region] = null;
            subShortIds[region] = null;
            subIntValues[region] = null;
            layerFlags[region] = null;
            layerShorts[region] = null;
            layerTimes[region] = null;
            tileVisible[region] = null;
            tileMasks[region] = null;
            tileFlags2[region] = null;
        }
    }

    private static void loadTiles(int region, int slot) {
        // A slot that is already visible is skipped, so loading the same slot twice does no work.
        if (!tileVisible[region][slot]) {
            tileVisible[region][slot] = true;
            // One bit per shared entry number, so each entry is read once no matter how many tiles
            // use it.
            int[] neededEntries = BitArrays.createBits(1076);
            // The reader's cache stays off for the whole load and is turned back on at the end.
            ResourceReader.cacheDisabled = true;

            int index;
            short entryIndex;
            PackedImage entity;
            for (index = 0; index < 2657; ++index) {
                if (BitArrays.getBit(tileMasks[region][slot], index)) {
                    entryIndex = objectIds[tileIds[index]];
                    if (objectEntities[tileIds[index]] == null) {
                        objectEntities[tileIds[index]] = new PackedImage();
                    }

                    entity = tileEntity(index);
                    byte type = tileTypes[index];
                    // Types for which isFlag is true are skipped; when isEmpty is true the entry
                    // is queued for reading, and otherwise load runs with null data.
                    if (!entity.isFlag(type)) {
                        if (entity.isEmpty(type)) {
                            if (!BitArrays.getBit(neededEntries, entryIndex)) {
                                BitArrays.setBit(neededEntries, entryIndex, true);
                            }
                        } else {
                            entity.load(null, type);
                        }
                    }
                }
            }

            for (index = 0; index < 1076; ++index) {
                if (BitArrays.getBit(neededEntries, index)) {
                    // Each needed entry is read once and loaded into every masked tile whose
                    // object uses it.
                    byte[] data = ResourceReader.readEntry(regionIndexOf(index));

                    for (int tile = 0; tile < 2657; ++tile) {
                        if (BitArrays.getBit(tileMasks[region][slot], tile) && index == objectIds[tileIds[tile]]) {
                            entity = tileEntity(tile);
                            byte type = tileTypes[tile];
                            // the shared data is transformed with the object's blob before loading and restored afterwards
                            if (objectExtraIndex[tileIds[tile]] != -1) {
                                ByteSwapper.swapBytesAt41(data, regionBlobs[objectExtraIndex[tileIds[tile]]]);
                            }

                            entity.load(data, type);
                            if (objectExtraIndex[tileIds[tile]] != -1) {
                                ByteSwapper.swapBytesAt41(data, regionBlobs[objectExtraIndex[tileIds[tile]]]);
                            }

                            // Yields on every third tile index so other threads can run during a
                            // long load.
                            if (tile % 3 == 0) {
                                Thread.yield();
                            }
                        }
                    }

                    // Runs after each entry, once that entry's data is no longer needed.
                    System.gc();
                }
            }

            ResourceReader.cacheDisabled = false;
        }
    }

    /**
     * Returns false if the slot was not visible. Its flag is cleared before the scan so the slot's
     * own mask no longer counts as a user. A tile's type is released only when no visible slot of
     * any loaded region still masks it or another tile of the same object and type.
     */
    private static boolean releaseTiles(int region, int slot) {
        if (tileVisible[region][slot]) {
            tileVisible[region][slot] = false;

            for (int tile = 0; tile < 2657; ++tile) {
                PackedImage entity;
                // Tiles whose object has no entity have nothing to release.
                if ((entity = tileEntity(tile)) != null) {
                    boolean inUse = false;

                    // Tiles of the same object and type share what release frees, so each of them
                    // counts as a user.
                    for (int same = 0; same < 2657 && !inUse; ++same) {
                        if (tileIds[same] != tileIds[tile] || tileTypes[same] != tileTypes[tile]) {
                            continue;
                        }

                        for (int other = 0; other < 21 && !inUse; ++other) {
                            if (regionLoaded[other]) {
                                for (int otherSlot = 0; otherSlot < regionMapCounts[other]; ++otherSlot) {
                                    if (tileVisible[other][otherSlot] && BitArrays.getBit(tileMasks[other][otherSlot], same)) {
                                        inUse = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (!inUse) {
                        // Once no type is flagged, the object's entity is dropped, so the next
                        // loadTiles creates a fresh one.
                        entity.release(tileTypes[tile]);
                        if (!entity.hasAnyFlag()) {
                            objectEntities[tileIds[tile]] = null;
                        }
                    }
                }
            }

            return true;
        }

        return false;
    }

    private static int regionIndexOf(int entry) {
        int region = 0;

        // Subtracts each region's count from the entry until the rest is below the current count.
        // The entry must be below the sum of all 15 counts, or the walk runs past the array. With
        // counts 500 and 400, entry 600 passes region 0 and stops at region 1.
        for (int remaining = entry; remaining >= regionOffsets[region]; region++) {
            remaining -= regionOffsets[region];
        }

        // The id combines a base, the region times 65536, and the original entry number rather
        // than the remainder.
        return 570753779 + region * 65536 + entry;
    }

    public static int packedTileValue(int index) {
        int extra = 0;
        PackedImage entity;
        int first;
        int second;
        // Indexes below 2657 are tiles and need a loaded entity; higher indexes select
        // extras[index - 2657].
        if (index < 2657) {
            entity = tileEntity(index);
            if ((tileTypes[index] & 4) == 0) {
                first = entity.getWidth();
                second = entity.getHeight();
            } else {
                first = entity.getHeight();
                second = entity.getWidth();
            }
        } else {
            extra = index - 2657;
            first = extraXs[extra];
            second = extraYs[extra];
        }

        // Packs the two values as the high and low 16 bits; width 10 and height 20 give 655360 |
        // 20 = 655380.
        return first << 16 | second;
    }

    public static PackedImage tileEntity(int index) {
        PackedImage entity;
        // Null until loadTiles creates the entity for the tile's object.
        return entity = objectEntities[tileIds[index]];
    }
}
