/**
 * Turns pointer taps and held keys into numbered states on one screen object. applyTouchInput
 * reads the pointer position and flags in BitFlags. It maps a tap to a soft button along the
 * bottom of the screen or to a direction relative to the object, and gathers press and release
 * bits in KeyInput. It then sends one state per set bit through ScreenObject.setState and clears
 * the per-frame bits. GameLoop.updateFrame copies KeyInput.heldKeys into activeFlags right after
 * the touch pass, so a press that is still active is not sent again. applyKeyInput only reads
 * heldKeys, sending states for the held bits on every call.
 */
public final class ActionInput {
    /**
     * Nonzero while any key bit is active; applyTouchInput compares it bit by bit against new
     * press bits before dispatching them.
     */
    public static int activeFlags;

    public static final boolean isActive() {
        return activeFlags != 0;
    }

    public static final void setActiveFlags(int keys) {
        activeFlags = keys;
    }

    /**
     * Only the event and release bits are cleared; heldKeys is kept so a later release can still
     * be matched to its press.
     */
    private static void clearInputState() {
        KeyInput.eventBits = 0;
        KeyInput.releasedBits = 0;
    }

    public static void applyTouchInput(int index) {
        ScreenObject so = ScreenObject.getObject(index);
        // flipped decides which of states 142 and 143 (and 169 and 170 on release) a horizontal
        // press produces.
        boolean dir = so.flipped;
        int key = -1;
        // Without Camera.active nothing is read and the pointer flags are not advanced, so a
        // pending press waits for a later call.
        if (!Camera.active)
            return;
        int tiX;
        int tiY;
        int actualPx;
        int i;
        if (BitFlags.testBit(BitFlags.flags, BitFlags.POINTER_PRESSED)) {
            // This reduces to the view height, so the soft-button row is any tap with lastY beyond
            // it. tiY is a quarter of the screen height, used as a column width: a height of 320
            // gives columns of 80, so lastX 100 picks the second button.
            tiX = Camera.getScreenWidth() - (Camera.getScreenWidth() - Camera.getViewHeight());
            tiY = Camera.getScreenHeight() / 4;
            // taps below the view area act as four soft buttons
            if (BitFlags.lastY > tiX)
                if (BitFlags.lastX < 1 * tiY) {
                    key = 524288;
                } else if (BitFlags.lastX < 2 * tiY) {
                    key = 512;
                } else if (BitFlags.lastX < 3 * tiY) {
                    key = 131072;
                } else if (BitFlags.lastX < 4 * tiY) {
                    // The fourth column only queues pending keys and returns, before the pointer
                    // flags advance and before clearInputState runs.
                    KeyInput.pendingKeys |= 10485760;
                    return;
                }
            // Soft-button presses update lastPressTime but leave lastKey unchanged.
            if (key != -1) {
                KeyInput.eventBits |= key;
                KeyInput.heldKeys |= key;
                KeyInput.lastPressTime = System.currentTimeMillis();
            }
        }
        // Runs when no soft button was hit, which includes every release and any tap below the
        // view past the fourth column.
        if (key == -1) {
            if (so.kind == 81) {
                if (BitFlags.testBit(BitFlags.flags, BitFlags.POINTER_PRESSED)) {
                    KeyInput.eventBits |= 16777232;
                    // Zeroing activeFlags stops the dispatch loop below from swallowing this press
                    // as already active.
                    activeFlags = 0;
                } else if (BitFlags.testBit(BitFlags.flags, BitFlags.POINTER_RELEASED)) {
                    KeyInput.releasedBits |= 16777232;
                }
            } else if (so.kind == 3 || so.kind == 2) {
                if (BitFlags.testBit(BitFlags.flags, BitFlags.POINTER_PRESSED)) {
                    // Screen position of the object's anchor, from its tile coordinates minus the
                    // camera scroll.
                    tiX = TileMap.tileToPixel(so.x) - Camera.getScrollX();
                    tiY = TileMap.tileToPixel(so.y) - Camera.getScrollY();
                    i = so.find(16);
                    // An object without entry 16 turns the tap into no key at all.
                    if (i != -1) {
                        actualPx = TileMap.tileToPixel(BodySize.getWidth(i));
                        // Order matters: below the anchor wins over above the top, and vertical
                        // checks win over horizontal. With anchor x 100 and width 20 px, lastX 115
                        // is past 110 and becomes key 32, but only when lastY lies between the top
                        // and the anchor.
                        int actualPy = TileMap.tileToPixel(BodySize.getHeight(i));
                        // direction of the tap relative to the object's on-screen box
                        if (BitFlags.lastY > tiY) {
                            key = 128;
                        } else if (BitFlags.lastY < tiY - actualPy) {
                            key = 256;
                        } else if (BitFlags.lastX > tiX + (actualPx >> 1)) {
                            key = 32;
                        } else if (BitFlags.lastX < tiX - (actualPx >> 1)) {
                            key = 64;
                        } else
                            key = 16777232;
                        // The extra bit depends on which direction bit the repeated key carries.
                        // The inside-box key 16777232 carries none of 0x20 to 0x100, so its repeat
                        // adds nothing beyond the key itself.
                        long curTime = System.currentTimeMillis();
                        // the same tap repeated within 450 ms adds a double-tap bit
                        if (key == KeyInput.lastKey && KeyInput.lastPressTime != -1L && curTime - KeyInput.lastPressTime <= 450L)
                            if ((KeyInput.lastKey & 0x100) != 0) {
                                KeyInput.eventBits |= 33554432;
                            } else if ((KeyInput.lastKey & 0x80) != 0) {
                                KeyInput.eventBits |= 67108864;
                            } else if ((KeyInput.lastKey & 0x40) != 0) {
                                KeyInput.eventBits |= 134217728;
                            } else if ((KeyInput.lastKey & 0x20) != 0)
                                KeyInput.eventBits |= 268435456;
                        KeyInput.eventBits |= key;
                        KeyInput.heldKeys |= key;
                        KeyInput.lastKey = key;
                        KeyInput.lastPressTime = System.currentTimeMillis();
                    }
                } else if (BitFlags.testBit(BitFlags.flags, BitFlags.POINTER_RELEASED)) {
                    // On release each held bit from 16 through 268435456 moves to releasedBits and
                    // is cleared from heldKeys; i ^ 0xffffffff is the complement of i.
                    i = 16;
                    while (i <= 268435456)
                    {
                        if ((KeyInput.heldKeys & i) != 0) {
                            KeyInput.releasedBits |= i;
                            KeyInput.heldKeys &= i ^ 0xffffffff;
                        }
                        i <<= 1;
                    }
                }
            }
        }
        // Pressed becomes down and released clears down, so a press or release edge is acted on
        // once.
        if (BitFlags.testBit(BitFlags.flags, BitFlags.POINTER_PRESSED)) {
            BitFlags.flags = BitFlags.clearBit(BitFlags.flags, BitFlags.POINTER_PRESSED);
            BitFlags.flags = BitFlags.setBit(BitFlags.flags, BitFlags.POINTER_DOWN);
        } else if (BitFlags.testBit(BitFlags.flags, BitFlags.POINTER_RELEASED)) {
            BitFlags.flags = BitFlags.clearBit(BitFlags.flags, BitFlags.POINTER_RELEASED);
            BitFlags.flags = BitFlags.clearBit(BitFlags.flags, BitFlags.POINTER_DOWN);
        }
        if (KeyInput.eventBits != 0 || KeyInput.releasedBits != 0) {
            // bit walks 16 to 268435456 with n from 0 to 24, so press states run 144 to 168; bit
            // 64 gives n 2 and state 146.
            int bit = 16;
            int n = 0;
            while (bit <= 268435456)
            {
                if ((KeyInput.eventBits & bit) != 0) {
                    if ((activeFlags & bit) == 0)
                        ScreenObject.setState(index, n + 144);
                    else {
                        // A press of an already active bit wipes every event bit, so later bits in
                        // this pass produce no state and the horizontal checks below see nothing.
                        // Resetting lastKey to 0 keeps the next tap from matching it as a repeat.
                        KeyInput.eventBits = 0;
                        KeyInput.lastKey = 0;
                    }
                    bit <<= 1;
                    n++;
                } else {
                    bit <<= 1;
                    n++;
                }
            }
            bit = 16;
            n = 0;
            // Release states use bits 16 through 16777216, giving states 171 to 191.
            while (bit <= 16777216)
            {
                if ((KeyInput.releasedBits & bit) != 0)
                    ScreenObject.setState(index, n + 171);
                bit <<= 1;
                n++;
            }
            boolean pressed = false;
            // Bits 64 and 65536 count as one horizontal side and also send a facing-dependent
            // state.
            if ((KeyInput.eventBits & 64) != 0 || (KeyInput.eventBits & 65536) != 0) {
                if (dir)
                    ScreenObject.setState(index, 143);
                else
                    ScreenObject.setState(index, 142);
                pressed = true;
            }
            if ((KeyInput.releasedBits & 64) != 0 || (KeyInput.releasedBits & 65536) != 0) {
                // A press and release of the same side in one pass drops the event bits and
                // returns early. That skips clearInputState, so releasedBits carry into the next
                // call.
                if (pressed) {
                    KeyInput.eventBits = 0;
                    return;
                }
                if (dir) {
                    ScreenObject.setState(index, 170);
                } else {
                    ScreenObject.setState(index, 169);
                }
            }
            pressed = false;
            // Mirror of the block above for bits 32 and 16384, with 142 and 143 swapped relative
            // to flipped.
            if ((KeyInput.eventBits & 32) != 0 || (KeyInput.eventBits & 16384) != 0) {
                if (!dir)
                    ScreenObject.setState(index, 143);
                else {
                    ScreenObject.setState(index, 142);
                }
                pressed = true;
            }
            if ((KeyInput.releasedBits & 32) != 0 || (KeyInput.releasedBits & 16384) != 0) {
                if (pressed) {
                    KeyInput.eventBits = 0;
                    return;
                }
                if (!dir)
                    ScreenObject.setState(index, 170);
                else
                    ScreenObject.setState(index, 169);
            }
        }
        clearInputState();
    }

    /**
     * Sends press states 144 to 164 for held bits 16 through 16777216, plus the facing state for
     * horizontal bits. Nothing is cleared, so the same states repeat on every call while the keys
     * stay held, and no release states are produced here.
     */
    public static void applyKeyInput(int index) {
        ScreenObject so = ScreenObject.getObject(index);
        boolean dir = so.flipped;
        if (KeyInput.heldKeys != 0) {
            int i = 16;
            int n = 0;
            while (i <= 16777216)
            {
                if ((KeyInput.heldKeys & i) != 0)
                    ScreenObject.setState(index, n + 144);
                i <<= 1;
                n++;
            }
            if ((KeyInput.heldKeys & 64) != 0 || (KeyInput.heldKeys & 65536) != 0)
                if (dir)
                    ScreenObject.setState(index, 143);
                else
                    ScreenObject.setState(index, 142);
            if ((KeyInput.heldKeys & 32) != 0 || (KeyInput.heldKeys & 16384) != 0) {
                if (!dir) {
                    ScreenObject.setState(index, 143);
                } else
                    ScreenObject.setState(index, 142);
            }
        }
    }
}
