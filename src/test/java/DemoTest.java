/*
 * Checks the demo's play counter and its More Games screen, with each test starting at the shared
 * main menu. Starting a level shows the plays left on state 34. Confirming lowers the counter by
 * one and stores the new value in record 1 of store 2. With no plays left, the game goes to the
 * expiry text instead.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DemoTest extends FromTheMenu {
    /** Starts a new game with the left side and confirms its briefing. */
    static void newGameToBriefing() throws Exception {
        Driver.toBriefing();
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
        // The counter is restored afterwards because every test in the class shares one booted
        // game.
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
