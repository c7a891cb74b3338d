/**
 * Sets LevelState to one past GameLoader's current setting and sets the registry's current command
 * id to 3.
 */
public final class SceneReset {

    public static final void resetScene() {
        int level;
        LevelState.setLevel((level = GameLoader.getCurrentSetting()) + 1);
        ObjectRegistry.setCurrentId(3);
    }
}
