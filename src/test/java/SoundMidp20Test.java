/*
 * Tests the MIDP 2.0 sound path by reading MusicPlayer's private current player and its player
 * cache by reflection. All tests share one boot made in start(), which waits for the menu, so each
 * test sees the screen and sound state the one before left behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order runs the options test, then the player test, then the level test, which relies on
 * Driver.back() leading from the options screen to the menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundMidp20Test {
    static final int MENU_MUSIC = 0x0B000275, OPTION_SAMPLE = 0x0B000274, EFFECT = 0x0B000276;
    static final int MISSING = 0x0C0002FF;

    @BeforeClass
    public static void start() throws Exception {
        Driver.boot();
        Driver.until(33);
        Driver.choose("Yes");
        Driver.until(22);
    }

    /**
     * The fields are static, so get is given null instead of an instance.
     */
    static Object field(String name) throws Exception {
        Field f = MusicPlayer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static Player current() throws Exception {
        return (Player) field("currentPlayer");
    }

    static Player cached(int id) throws Exception {
        // The cache is keyed by Integer objects, which compare by value, so a fresh Integer finds
        // the entry stored for the same id.
        return (Player) ((Hashtable) field("playersById")).get(new Integer(id));
    }

    @Test
    public void musicFollowsTheScreensAndTheOptions() throws Exception {
        assertSame(cached(MENU_MUSIC), current());
        assertEquals(Player.STARTED, current().getState());
        Driver.choose("Options");
        Driver.until(27);
        Driver.choose("Sound On");                 // off: everything stops
        assertNull(current());
        // While sound is off, a play request must not create a current player.
        SoundManager.playSound(MENU_MUSIC, false);
        assertNull(current());
        Driver.choose("Sound Off");                // on again: the option sample plays
        assertSame(cached(OPTION_SAMPLE), current());
        GameEngine.pauseGame(false);               // losing focus stops it
        assertNull(current());
    }

    @Test
    public void playersMadeEachTimeAreClosedWhenDone() throws Exception {
        // The finally block clears the flag, so later plays go back to cached players even if an
        // assertion fails.
        SoundManager.createPlayerEachTime = true;
        try {
            SoundManager.playSound(EFFECT, true);
            Player first = current();
            SoundManager.playSound(EFFECT, true);
            assertNotSame(first, current());
            assertEquals(Player.CLOSED, first.getState());
            // A player made each time is closed when replaced and never enters the cache.
            assertNotSame(cached(EFFECT), current());
        } finally {
            SoundManager.createPlayerEachTime = false;
        }
        // After release the cache has no entry, so the next play makes a temporary player that
        // stopAll closes.
        SoundManager.releaseSound(EFFECT);
        assertNull(cached(EFFECT));
        SoundManager.playSound(EFFECT, true);         // not prepared: made for this play alone
        Player once = current();
        SoundManager.stopAll();
        assertEquals(Player.CLOSED, once.getState());
        // An id that cannot be loaded leaves nothing in the cache.
        SoundManager.prepareSound(MISSING);            // a sound that cannot be had
        assertNull(cached(MISSING));
    }

    @Test
    public void soundEffectsPlayInALevelAndStopWithTheFocus() throws Exception {
        Driver.back();
        Driver.until(22);
        Driver.newGame();
        assertTrue(SoundManager.soundEnabled);
        Driver.press(Driver.UP);                    // a jump plays effect 1
        assertEquals(Player.STARTED, current().getState());
        Driver.midlet.pauseApp();                   // the phone takes the focus
        assertNull(current());
    }
}
