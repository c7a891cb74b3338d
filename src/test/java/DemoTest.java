import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DemoTest {
    @BeforeClass
    public static void start() throws Exception {
        Driver.bootToMenu();
    }

    @Before
    public void backToMenu() throws Exception {
        if (GameScreens.screenState >= 100) {
            Driver.press(Driver.RIGHT_SOFT);       // pause menu
            Driver.choose("Main Menu");
            Driver.choose("Yes");
        }
        for (int i = 0; i < 10 && GameScreens.screenState != 22; i++) {
            Driver.back();
        }
        if (GameScreens.screenState == 36) {
            Driver.press(Driver.FIRE);             // the expired demo goes back to the menu
        }
        Driver.until(22);
        Driver.settle();
    }

    /** Starts a new game with the left side and confirms its briefing. */
    static void newGameToBriefing() throws Exception {
        Driver.choose("New Game");
        Driver.until(40);
        Driver.settle();
        Driver.press(Driver.LEFT);
        Driver.press(Driver.FIRE);
        Driver.until(45);
        Driver.settle();
        Driver.press(Driver.FIRE);
    }

    @Test
    public void eachPlayIsCountedAndKept() throws Exception {
        int left = GameEngine.demoPlaysLeft;
        newGameToBriefing();
        Driver.until(34);
        assertTrue(ListMenu.itemTexts[0].contains(left + " plays left"));
        Driver.settle();
        Driver.press(Driver.FIRE);
        Driver.until(100);
        assertEquals(left - 1, GameEngine.demoPlaysLeft);
        assertEquals(left - 1, RecordStoreAccess.readRecord(2, 1)[0]);
    }

    @Test
    public void noPlaysLeftShowsTheExpiryText() throws Exception {
        int left = GameEngine.demoPlaysLeft;
        GameEngine.demoPlaysLeft = 0;
        newGameToBriefing();
        Driver.until(36);
        assertTrue(ListMenu.itemTexts[0].startsWith("The demo has ended."));
        GameEngine.demoPlaysLeft = left;
    }

    @Test
    public void moreGamesShowsItsAddress() throws Exception {
        Driver.choose("More Games");
        Driver.until(37);
        assertTrue(ListMenu.itemTexts[0].endsWith(GameEngine.upsellUrl));
    }
}
