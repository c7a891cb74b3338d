/**
 * Holds the highest level reached and its power type, and saves settings whenever setLevel raises
 * the level or resetLevel clears it.
 */
public final class LevelState {

  public static int level = 0;
  public static boolean levelLoaded = false;
  public static byte levelKind;

  public static boolean isLevelLoaded() {
    return levelLoaded;
  }

  public static final int getLevel() {
    return level;
  }

  public static final int getLevelKind() {
    return levelKind;
  }

  public static void setLevel(int val) {

    // Only raises the level: from level 3, the values 4 to 15 are taken, while 2 or 16 are
    // ignored.
    if (val < 0x10 && val > level) {
      level = val;
      levelKind = GameScreens.powerType;
      levelLoaded = true;
      GameEngine.saveSettings();
    }
  }

  public static final boolean isSoundOn() {
    return SoundManager.soundEnabled;
  }

  public static final boolean isVibrationOn() {
    return SoundManager.vibrationEnabled;
  }

  public static void resetLevel() {
    level = 0;
    levelLoaded = false;
    GameEngine.saveSettings();
  }

}
