/**
 * Inverts a screen object's flipped flag; two calls restore the original state.
 */
public final class FlagToggler {

    public static final void toggleFlag(ScreenObject mapObj) {
        mapObj.flipped = !mapObj.flipped;
    }
}
