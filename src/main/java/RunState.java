/**
 * One shared static flag that starts true.
 */
public final class RunState {
    public static boolean running = true;
}
