public final class FlagToggler {

    public static final void toggleFlag(GameObject mapObj) {
        mapObj.flipped = !mapObj.flipped;
    }
}
