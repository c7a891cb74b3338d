public final class SlotReader2 {
    /**
     * Reads fixed offsets 1 to 4 from base i.
     */
    public static final int getSlot1(int i) {return ScreenObject.attributes[i + 1];}
    public static final int getSlot2(int i) {return ScreenObject.attributes[i + 2];}
    public static final int getSlot3(int i) {return ScreenObject.attributes[i + 3];}
    public static final int getSlot4(int i) {return ScreenObject.attributes[i + 4];}
}
