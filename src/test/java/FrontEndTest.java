/*
 * Exercises the front end from a shared, booted game that starts each test at the main menu. It
 * covers the menu's items, choosing a side, Continue's level list, the options and their saved
 * record, help scrolling, About, taps on rows and sides, and the back stack. Two tests go below
 * the menus: one loads the game fonts with no font set up before, and one checks that replaceAll
 * terminates when the replacement holds the searched text.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FrontEndTest extends FromTheMenu {
    /** Leaves the main menu for help and comes back, so that it is built anew. */
    static void reenterMenu() throws Exception {
        Driver.choose("Help");
        Driver.back();
        Driver.until(22);
    }

    @Test
    public void firstStartShowsTheMainMenu() {
        assertArrayEquals(new String[] {"Buy Full Game", "New Game", "More Games", "Options", "Help",
                "About", "Exit"}, ListMenu.itemTexts);
        // Sound is off because bootToMenu answers the opening sound question with No.
        assertFalse(SoundManager.soundEnabled);
    }

    @Test
    public void newGamePicksASideThenShowsTheBriefing() throws Exception {
        Driver.choose("New Game");
        Driver.until(40);
        Driver.settle();
        Driver.press(Driver.RIGHT);
        Driver.press(Driver.FIRE);
        Driver.until(45);
        // With RIGHT chosen, the level kind is 1.
        assertEquals(1, LevelState.getLevelKind());
        assertEquals("Level 1", ListMenu.title);
        // Driver.text reads the game's string table, so the briefing body is compared with entry
        // 694 instead of a literal.
        assertEquals(Driver.text(694), ListMenu.itemTexts[0]);
    }

    @Test
    public void continueListsTheReachedLevels() throws Exception {
        // setLevel takes a zero-based index: with 2, the list shows three levels and preselects
        // the third, at index 2.
        LevelState.resetLevel();
        LevelState.setLevel(2);
        // The menu is rebuilt so that it gains Continue for the progress just set.
        reenterMenu();
        Driver.choose("Continue");
        Driver.until(42);
        assertArrayEquals(new String[] {"Level 1", "Level 2", "Level 3"}, ListMenu.itemTexts);
        assertEquals(2, ListMenu.getSelected());
        Driver.settle();
        Driver.press(Driver.UP);
        Driver.press(Driver.FIRE);
        Driver.until(45);
        assertEquals("Level 2", ListMenu.title);
        // Progress is cleared and the menu rebuilt at the end, so later tests see a menu without
        // Continue.
        LevelState.resetLevel();
        Driver.back();
        Driver.until(42);
        Driver.back();
        Driver.until(22);
        reenterMenu();
    }

    @Test
    public void optionsToggleAndResetAreSaved() throws Exception {
        LevelState.setLevel(3);
        // Sound is forced off so that the first toggle, labelled Sound Off, turns it on.
        SoundManager.soundEnabled = false;
        Driver.choose("Options");
        Driver.until(27);
        Driver.choose("Sound Off");
        assertTrue(SoundManager.soundEnabled);
        // After the vibration toggle, sound reads off again and vibration on, as the assertions
        // check.
        Driver.choose("Vibration Off");
        assertFalse(SoundManager.soundEnabled);
        assertTrue(SoundManager.vibrationEnabled);
        Driver.choose("Reset Progress");
        // The reset first asks for confirmation at state 46 and then returns to the main menu.
        Driver.until(46);
        Driver.press(Driver.FIRE);
        Driver.until(22);
        assertEquals(0, LevelState.getLevel());
        // The reset also rewrites record 1 of store 0, so the option values chosen before it are
        // read back from storage.
        byte[] saved = RecordStoreAccess.readRecord(0, 1);
        assertEquals(1, saved[0]);                 // vibration on
        assertEquals(0, saved[1]);                 // no level reached
        assertEquals(0, saved[2]);
    }

    @Test
    public void helpScrollsAndAboutShows() throws Exception {
        Driver.choose("Help");
        Driver.until(28);
        Driver.settle();
        // Help scrolls by its first visible row, and one DOWN press moves that row from 0 to 1.
        assertEquals(0, ListMenu.firstVisible);
        Driver.press(Driver.DOWN);
        assertEquals(1, ListMenu.firstVisible);
        Driver.back();
        Driver.until(22);
        Driver.choose("About");
        Driver.until(29);
        assertEquals("About", ListMenu.title);
    }

    @Test
    public void tapsSelectMenuItemsAndSides() throws Exception {
        // With the menu as first shown, row 4 counted from zero is Help. A tap at the middle of
        // that row therefore leads to state 28.
        int rowY = ListMenu.viewY + ListMenu.rowHeight * 4 + ListMenu.rowHeight / 2;
        Driver.tap(GameEngine.canvasWidth / 2, rowY);
        Driver.step();
        Driver.until(28);
        Driver.back();
        Driver.until(22);
        Driver.choose("New Game");
        Driver.until(40);
        Driver.settle();
        // A tap at the left edge at mid-height sets power type 0 and power state 2 on the side
        // screen.
        Driver.tap(10, GameEngine.canvasHeight / 2);
        Driver.step();
        assertEquals(0, GameScreens.powerType);
        assertEquals(2, GameScreens.powerState);
    }

    @Test
    public void backPopsToTheSelectionThatWasLeft() throws Exception {
        Driver.choose("Help");
        Driver.until(28);
        Driver.back();
        Driver.until(22);
        Driver.settle();
        assertEquals("Help", ListMenu.getSelectedItem());
        // Back pops the screen stack to its bottom and puts the focus back on the item that was
        // chosen.
        assertEquals(0, GameScreens.stackTop);
    }

    @Test
    public void theGameFontsLoadOnTheirOwn() {
        TextCache.fonts[0] = null;                  // no machine font set up before
        TextCache.initFonts(true);
        assertNotNull(TextCache.fonts[0]);
        assertTrue(TextCache.fonts[0].lineHeight > 0);
    }

    /**
     * The timeout turns a replacement that keeps matching its own inserted text into a failure,
     * not a hang. The expected string shows that the input is scanned in a single pass.
     */
    @Test(timeout = 5000)
    public void aReplacementMayHoldWhatItReplaces() {
        assertEquals("Level a%ib", StringUtil.replaceAll("Level %i", "%i", "a%ib"));
    }
}
