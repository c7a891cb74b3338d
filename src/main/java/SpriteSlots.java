/*
 * Manages a pool of 70 TileLayer slots that callers address by 1-based numbers, plus a one-entry
 * cache of bounds for the slot last queried. Methods that change a slot's state reset
 * currentIndex, so the next bounds getter asks the layer again. Region loads are queued as (group,
 * id) byte pairs and drained on worker thread 4. The first processQueue call after queueing
 * unloads visible regions that are not queued. Each later call loads one queued region, taking the
 * most recent first.
 */
import javax.microedition.lcdui.Graphics;

public final class SpriteSlots {

  public static int currentIndexMode;
  private static final int SLOTS_NULL = -1;

  public static boolean selectionActive;
  private static final int MODE_FILL_RECT = 0;

  public static int offsetX;
  public static int offsetY;
  public static int boundsW;
  public static int boundsH;
  public static int currentIndex;
  public static int currentMode;

  public static byte[] slotUsed;
  public static TileLayer[] slots;
  private static final int MAX_SLOTS = 70;
  public static int queueCount;
  /**
   * Each entry takes two bytes, so the 60 bytes hold 30 (group, id) pairs.
   */
  public static byte[] queuedCommands = new byte[60];
  /**
   * While false, the next processQueue call runs the unload pass instead of loading an entry.
   */
  private static boolean processed = false;

  public static void init() {
    // No slot is cached at first, so the first bounds query always goes through to the layer.
    currentIndex = SLOTS_NULL;
    slotUsed = new byte[MAX_SLOTS];
    slots = new TileLayer[MAX_SLOTS];
    for (int i = 0; i < MAX_SLOTS; i++) {
      slots[i] = new TileLayer();
      slots[i].filterEnabled = true;
    }
  }

  public static void clearSlotUsage() {
    for (int i = 0; i < MAX_SLOTS; i++) {
      slotUsed[i] = 0;
    }
  }

  public static int allocateSlot() {
    for (int i = 0; i < MAX_SLOTS; i++) {
      if (slotUsed[i] == 0) {
        slotUsed[i] = 1;
        // Returned numbers are 1-based: free index 0 gives slot 1. The result is -1 once all 70
        // slots are in use.
        return (i + 1);
      }
    }
    return -1;
  }

  /**
   * Frees a slot for reuse
   */
  public static void freeSlot(int slot) {
    slotUsed[slot - 1] = 0;
  }

  public static void setSlotValues(int slot, int layerId, int frame) {
    // Resets the bounds cache so the next getOffsetX-style call queries this layer again.
    currentIndex = -1;
    getSlotObject(slot).setLayerFrame(layerId, frame);
  }

  public static void setSlotValuesWithFlag(int slot, int state, int flags, boolean loop) {
    currentIndex = -1;
    TileLayer i = getSlotObject(slot);
    i.setState(state, flags, loop);
  }

  public static final int getSlotType(int slot) {
    TileLayer spritelayer = getSlotObject(slot);
    return spritelayer.state;
  }

  public static final void setSlotState(int slot, int flag) {
    TileLayer spritelayer = getSlotObject(slot);
    if (spritelayer.flags != flag) {
      // Applies the new flags again with the layer's current state and active flag; nothing is
      // done when the flags already match.
      spritelayer.setState(spritelayer.state, flag, spritelayer.isActive());
    }
  }

  public static void advanceSlot(int slot, int time) {
    getSlotObject(slot).advance(time);
    currentIndex = -1;
  }

  public static void drawSlot(int slot, int posX, int posY, Graphics g) {
    TileLayer spritelayer = getSlotObject(slot);
    spritelayer.setOffset(posX, posY);
    spritelayer.render(g);
  }

  public static void drawSlotClipped(int slot, int posX, int posY, int x, int y,
                                     int width, int height, Graphics g) {
    TileLayer spritelayer = getSlotObject(slot);
    spritelayer.setOffset(posX, posY);
      // The clip stays set on g after this call returns.
      g.setClip(x, y, width, height);
      spritelayer.render(g);
  }

  public static final boolean isSlotReady(int slot) {
    TileLayer spritelayer = getSlotObject(slot);
    return spritelayer.isComplete();
  }

  public static int getOffsetX(int slot) {
    // All four getters share selectSlot, so repeated queries for the same slot and mode reuse the
    // cached values.
    selectSlot(slot, MODE_FILL_RECT);
    return offsetX;
  }

  public static int getOffsetY(int slot) {
    selectSlot(slot, MODE_FILL_RECT);
    return offsetY;
  }

  public static int getBoundsW(int slot) {
    selectSlot(slot, MODE_FILL_RECT);
    return boundsW;
  }

  public static int getBoundsH(int slot) {
    selectSlot(slot, MODE_FILL_RECT);
    return boundsH;
  }

  /**
   * Adds a region (group, id) to the loading queue; two bytes are stored
   * per entry.
   */
  public static void queueCommand(int group, int id) {
    processed = false;
    // Entry n takes bytes 2n and 2n+1: with queueCount 2, the pair goes into bytes 4 and 5.
    int offset = queueCount << 1;
    queuedCommands[offset] = ((byte) group);
    queuedCommands[offset + 1] = ((byte) id);
    ++queueCount;
  }

  public static final int getQueueCount() {
    return queueCount;
  }

  public static void submitQueued() {
    // A worker starts only when entries are waiting and thread slot 4 is free; run routes id 4 to
    // processQueue.
    if ((queueCount > 0)
        && (GameEngine.threads[4] == null)) {
      GameLoader.pending = false;

      GameEngine.setSuspended(false);
      GameEngine.startThread(4, null);
    }
  }

  public static void processQueue() {
    // Unload pass: every visible region whose (i, j) pair is not in the queue is handed to
    // tryUnloadRegion.
    if (!processed) {
      boolean[][] tiles;
      if ( (tiles = MapDataLoader.tileVisible) != null) {
        for (int i = 0; i < tiles.length; i++) {
          if (tiles[i] == null) {
            continue;
          }
          for (int j = 0; j < tiles[i].length; j++) {
            boolean flag = true;
            if (tiles[i][j]) {
              for (int k = 0; k < queueCount; k++) {
                int o = k << 1;
                if ( (queuedCommands[o] == i)
                    && (queuedCommands[o + 1] == j)) {
                  flag = false;
                  break;
                }
              }

              if (flag) {
                MapDataLoader.tryUnloadRegion(i, j);
                System.gc();
                // Unloading can null out row i, and then the rest of that row is skipped.
                if (tiles[i] == null) {
                  break;
                }

              }
            }
          }
        }
      }

      // When the loader is not busy, the map and the sprites are each released if GameLoader's
      // cameraX or cameraY differs from the index TileMap holds.
      if ((!GameLoader.busy)
          && (GameLoader.cameraX != TileMap.loadedMapIndex)) {
        TileMap.releaseMap();
      }
      if ((!GameLoader.busy)
          && (GameLoader.cameraY != TileMap.loadedSpriteIndex)) {
        TileMap.releaseSprites();
      }
      System.gc();
      processed = true;
    }
    else if (queueCount > 0) {
      // Takes the last entry, so the queue drains newest first: with queueCount 3, bytes 4 and 5
      // are read.
      int idx = (queueCount - 1) << 1;

      MapDataLoader.loadRegion(queuedCommands[idx],
                             queuedCommands[idx + 1]);

      System.gc();
      // idx 0 means this was the last entry left, so the resource stream is closed after it loads.
      if (idx == 0) {
        ResourceReader.closeStream();
      }
      queueCount--;
    }

    // Both branches end by clearing the suspended and pending flags.
    GameEngine.setSuspended(false);
    GameLoader.pending = false;
  }

  /**
   * Caches the bounds of the given slot for the given mode
   */
  private static void selectSlot(int slot, int imgMode) {
    // A cache hit for the same slot and mode returns without touching the layer.
    if ( (currentIndex == slot)
        && (imgMode == currentMode)) {
      return;
    }

    currentMode = imgMode;

    TileLayer spritelayer = getSlotObject(slot);

    // currentIndexMode ends as 1 for MODE_FILL_RECT and as 0 for any other mode.
    currentIndexMode = 0;

    switch (imgMode) {
      case MODE_FILL_RECT:
        currentIndexMode = 1;
    }

    // When hitTest fails, the cache is cleared and all four bounds read as 0.
    if (spritelayer.hitTest()) {
      currentIndex = slot;
    }
    else {
      currentIndex = SLOTS_NULL;
      offsetX = 0;
      offsetY = 0;
      boundsW = 0;
      boundsH = 0;
    }

  }

  private static TileLayer getSlotObject(int slot) {
    // slot must lie between 1 and 70, since it is turned into a 0-based array index.
    return slots[slot - 1];
  }
}
