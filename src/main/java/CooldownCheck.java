public final class CooldownCheck {
    public static final int fieldBase;

    static {
        fieldBase = ScreenObject.BASE_SIZE;
    }


    public static final void updateCooldown(int base) {
        int primary = getPrimaryArg(base);
        if (LevelState.isMusicOn()) {
            setResult(base, LicenseIds.activate(primary));
        }

    }

    /**
     * While running, component 37 is simply removed. With a nonzero secondary argument, an
     * inactive license is activated only if music is on. Without one, an inactive license removes
     * component 37 and dispatches 293.
     */
    public static final void handleAction(ScreenObject object, int base) {
        if (RunState.running) {
            object.remove(37);
        } else {
            int primary = getPrimaryArg(base);
            int secondary = getSecondaryArg(base);
            int hasSecondary;
            if ((hasSecondary = secondary != 0 ? 1 : 0) != 0) {
                boolean active;
                if (!(active = LicenseIds.isActive())) {
                    if (LevelState.isMusicOn()) {
                        setResult(base, LicenseIds.activate(primary));
                    }

                }
            } else {
                boolean active;
                if (!(active = LicenseIds.isActive())) {
                    object.remove(37);
                    ObjectRegistry.dispatchTo(object.slotIndex, 293);
                }

            }
        }
    }

    /**
     * Resets only while not running.
     */
    public static final void resetAction(int base) {
        if (!RunState.running) {
            LicenseIds.reset();
        }

    }

    private static int getPrimaryArg(int base) {
        return ScreenObject.attributes[base + 1];
    }

    private static int getSecondaryArg(int base) {
        return ScreenObject.attributes[base + 2];
    }

    private static void setResult(int base, int value) {
        ScreenObject.attributes[base + 3] = value;
    }
}
