public final class StateCommand {
    public static final void applyStateCommand(ScreenObject obj, int off, short[] code) {
        // Consumes one code word and passes it to disable.
        obj.disable(code[off]);
    }
}
