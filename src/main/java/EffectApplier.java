public final class EffectApplier {
    /**
     * Reads only the single id at baseOffset and removes it from the source.
     */
    public static final void applyEffects(ScreenObject source, int baseOffset, short[] data) {
        int offset = baseOffset;
        source.remove(data[offset]);
    }
}
