/*
 * Checks that settings written by GameEngine.saveSettings come back through loadSettings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {
    @BeforeClass
    public static void device() throws Exception {
        Emu.setUp();
    }

    @Test
    public void savedSettingsComeBackAtTheNextStart() {
        SoundManager.vibrationEnabled = true;
        LevelState.levelLoaded = true;
        LevelState.level = 5;
        LevelState.levelKind = 1;
        GameEngine.saveSettings();

        // Each value is set to something different from what was saved, so the assertions pass
        // only if loadSettings restored it.
        SoundManager.vibrationEnabled = false;
        LevelState.levelLoaded = false;
        LevelState.level = 0;
        LevelState.levelKind = 0;
        GameEngine.loadSettings();

        assertTrue(SoundManager.vibrationEnabled);
        assertTrue(LevelState.isLevelLoaded());
        assertEquals(5, LevelState.getLevel());
        assertEquals(1, LevelState.getLevelKind());
    }
}
