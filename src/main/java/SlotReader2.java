public final class SlotReader2 {
    /**
     * Reads fixed offsets 1, 3 and 4 from base i. Offset 2 is not read here.
     */
    public static final int getSlot1(int i) {return ScreenObject.attributes[i + 1];}
    public static final int getSlot3(int i) {return ScreenObject.attributes[i + 3];}
    public static final int getSlot4(int i) {return ScreenObject.attributes[i + 4];}
}
