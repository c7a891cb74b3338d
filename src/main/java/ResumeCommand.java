public final class ResumeCommand {
    public static final void resumeComponent(ScreenObject obj, int off, short[] code) {
        // Consumes one code word and passes it to resume.
        obj.resume(code[off]);
    }
}
