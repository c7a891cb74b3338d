/*
 * Sets up a level and loads its resources in numbered stages. enterLevel clears the caches and
 * object pools, then finds or creates the root object (type 0) and sends it states chosen through
 * the palette tables. setLoadParams stores the sprite, map and data ids and resets stage to 0.
 * Each advanceStage call does one step (sprites, map, camera view, level objects, closing the
 * stream) and then bumps stage. checkLoadingStage starts engine thread slot 5 when it is empty and
 * stages remain. busy, set by reloadLevel, makes stages 1 and 2 skip reloading sprites and map,
 * and stage 5 clears it.
 */
import java.io.DataInputStream;

public final class GameLoader {
    /**
     * Indexed first by LevelState.getLevelKind() and then by setting, so the kind must be 0 or 1;
     * kind 1 swaps settings 0 and 1 and maps every other setting to itself.
     */
    public static final int[][] paletteTable = new int[][]{{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}, {1, 0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}};
    /**
     * Indexed by the palette taken from paletteTable: 1 makes enterLevel send state 317 and 0
     * makes it send 318.
     */
    public static final int[] paletteFlags = new int[]{0, 1, 1, 0, 1, 1, 0, 1, 0, 0, 1, 0, 1, 0, 1, 0};
    public static int currentSetting;
    public static int loadDataId;
    public static int cameraX;
    public static int cameraY;
    public static int extraParam;
    public static int stage;
    public static boolean busy;
    public static boolean pending;

    private static void resetSubsystems() {
        Camera.clearScroll();
        ObjectRegistry.reset();
        ScreenObject.resetPool();
    }

    public static void enterLevel(int setting) {
        KeyInput.inputLocked = true;
        // Only the upper end is clamped, because both tables have 16 columns; a setting of 20
        // becomes 15.
        if (setting >= 16) {
            setting = 15;
        }

        currentSetting = setting;
        ResourceReader.cacheDisabled = false;
        ResourceReader.cache.clear();
        System.gc();
        TextCache.textCache.clear();
        resetSubsystems();
        int root;
        // An existing root of type 0 is reused; otherwise one is allocated at the origin, its slot
        // goes to Camera.setScale and it is linked into the registry.
        if ((root = ObjectRegistry.findByType(0)) == -1) {
            ScreenObject created = ScreenObject.allocate(0, 0, 0);
            Camera.setScale(created.slotIndex);
            root = ObjectRegistry.scanAndLink(created);
        }

        ScreenObject.setState(root, 218);
        // Example: kind 1 with setting 0 gives palette 1; paletteFlags[1] is 1, so the root
        // receives 218, then 317, then 193.
        int palette = paletteTable[LevelState.getLevelKind()][setting];
        if (paletteFlags[palette] == 1) {
            ScreenObject.setState(root, 317);
        } else {
            ScreenObject.setState(root, 318);
        }

        ScreenObject.setState(root, 192 + palette);
    }

    public static void checkLoadingStage() {
        // Starts the loader thread only while stages remain and slot 5 is empty, so repeated calls
        // do not start a second thread.
        if (stage <= 5 && GameEngine.threads[5] == null) {
            pending = true;
            GameEngine.setSuspended(false);
            GameEngine.startThread(5, null);
        }

    }

    public static void advanceStage() {
        // Stage 0 matches no case, so the first call after setLoadParams only moves on to stage 1;
        // stages above 5 also do nothing but still advance.
        switch (stage) {
            case 1:
                // Sprites are reloaded only when the level is not being reloaded and the wanted
                // index differs from the one TileMap holds; cameraY carries the sprite index here
                // and cameraX carries the map index below.
                if (!busy && cameraY != TileMap.loadedSpriteIndex) {
                    TileMap.loadSprites(cameraY);
                }
                break;
            case 2:
                if (!busy && cameraX != TileMap.loadedMapIndex) {
                    TileMap.loadMap(cameraX);
                }
                break;
            case 3:
                Camera.setView(GameEngine.canvasWidth, GameEngine.canvasHeight, TileMap.layerCount);
                break;
            case 4:
                loadLevelData(loadDataId);
                break;
            case 5:
                ResourceReader.closeStream();
                pending = false;
                busy = false;
        }

        // Runs on every call at any stage: it collects garbage, advances the stage and resumes the
        // engine.
        System.gc();
        ++stage;
        GameEngine.setSuspended(false);
        pending = false;
    }

    public static void reloadLevel() {
        // busy stays true until stage 5, so a reload keeps the sprites and map that are already
        // loaded.
        busy = true;
        resetSubsystems();
        enterLevel(currentSetting);
    }

    private static void loadLevelData(int dataId) {
        // The level's objects are read from a resource id offset by dataId.
        DataInputStream stream = ResourceReader.openStream(587464960 + dataId);

        try {
            short count = stream.readShort();
            ScreenObject[] objects = new ScreenObject[count];
            int[] xs = new int[count];
            int[] ys = new int[count];

            int type;
            for (int index = 0; index < count; ++index) {
                // Each record is a type short whose top bit marks a flipped object, followed by
                // unsigned x and y shorts.
                boolean flipped = ((type = stream.readShort()) & -32768) != 0;
                type &= 32767;
                int rawX = stream.readUnsignedShort();
                int rawY = stream.readUnsignedShort();
                // Coordinates are scaled by 1024/24; a raw value of 3 becomes 3072 / 24 = 128.
                xs[index] = (rawX << 10) / 24;
                ys[index] = (rawY << 10) / 24;
                objects[index] = ScreenObject.allocate(type, xs[index], ys[index]);
                objects[index].flipped = flipped;
            }

            // Objects are linked and dispatched only after all of them are allocated, and the type
            // variable is reused as the loop index.
            for (type = 0; type < count; ++type) {
                ObjectRegistry.scanAndLink(objects[type]);
                objects[type].dispatchLow(0);
                int component;
                // An object with component 5 is dropped onto ground found by a vertical sweep that
                // reaches 1024 units below it, and takes the hit Y.
                if ((component = objects[type].find(5)) != -1 && TileMap.sweepVertical(xs[type], ys[type], 1, 1, ys[type] + 1024)) {
                    objects[type].y = TileMap.getHitY();
                }

                // Every loaded object starts with both overlay and enabled turned off.
                objects[type].overlayEnabled = false;
                objects[type].enabled = false;
            }
        } catch (Exception ex) {
        }

        // Reached after success or failure alike, because the catch above swallows any read error.
        ResourceReader.closeStream();
    }

    public static final int getCurrentSetting() {
        return currentSetting;
    }

    public static void setLoadParams(int dataId, int mapX, int mapY, int extra) {
        loadDataId = dataId;
        cameraX = mapX;
        cameraY = mapY;
        extraParam = extra;
        // Stage 0 begins a new load sequence; the stored ids take effect in the stages that read
        // them.
        stage = 0;
    }

    public static final void updateLoading() {
        checkLoadingStage();
    }

    public static final int getRemainingStages() {
        if (stage > 5) {
            return 0;
        } else {
            // Stage 5 itself counts as remaining: stage 0 gives 6, stage 5 gives 1, and any stage
            // above 5 gives 0.
            return 5 - stage + 1;
        }
    }
}
