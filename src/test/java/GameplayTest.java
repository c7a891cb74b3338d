/*
 * Plays a booted game with cheats enabled, and each test starts at the beginning of level 1 after
 * a return to the main menu. The tests move the hero with keys and taps. They also reach into its
 * components, read through ScreenObject.find with numeric keys, to set positions, speeds and
 * health directly. Other tests call the collision sweeps, the registry, anchor movement and the
 * box renderer with chosen numbers. One test fires a soft-key command by reflection on the canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameplayTest {
    /**
     * Object type numbers for Driver.find, which returns the object of the first registry row
     * linked to that type.
     */
    static final int HERO = 1, ENEMY = 4, GOAL = 5, TEXT_BOX = 81;

    @BeforeClass
    public static void start() throws Exception {
        Driver.jad();
        // The JAD is loaded before the cheat property is set, because boot reads the file only
        // while the properties are empty and so keeps this setting.
        Emu.props.setProperty("Glu-Cheats-Enable", "true");
        Driver.bootToMenu();
        GameScreens.reviveUsed = true;              // one demo play for the whole class
    }

    /** Each test starts at the beginning of the first level. */
    @Before
    public void freshLevel() throws Exception {
        // Progress left by an earlier test is cleared before the new game starts.
        LevelState.resetLevel();
        Driver.backToMenu();
        Driver.newGame();
    }

    static ScreenObject hero() {
        return Driver.find(HERO);
    }

    static int health() {
        // Component 12 holds the hero's health, which the tests expect to read 100 at the start of
        // a level.
        return HealthFeedback.getHp(hero().find(12));
    }

    @Test
    public void theHeroWalksAndJumps() throws Exception {
        ScreenObject hero = hero();
        assertEquals(2, hero.kind);                 // the left side
        int x = hero.x, y = hero.y;
        // Ten ticks with RIGHT held must move the hero more than 1024 position units, and the tick
        // after release must not move it at all.
        Driver.hold(Driver.RIGHT, 10);
        assertTrue(hero.x > x + 1024);
        x = hero.x;
        Driver.step();
        assertEquals(x, hero.x);                    // released: it stops
        // press puts down and lifts UP within one tick, and that is enough to start a jump. One
        // tick later the hero is more than 256 units higher, and sixty ticks bring it back to its
        // old y.
        Driver.press(Driver.UP);
        Driver.step();
        assertTrue(hero.y < y - 256);
        for (int i = 0; i < 60; i++) Driver.step();
        assertEquals(y, hero.y);                    // and lands on the ground again
        // Walking left flips the hero and moves it back past where the right walk stopped.
        Driver.hold(Driver.LEFT, 4);
        assertTrue(hero.flipped);
        assertTrue(hero.x < x);
    }

    @Test
    public void fallingSpeedsUpStepByStep() {
        ScreenObject hero = hero();
        // Component 3 is the hero's motion, whose vertical speed the next tick raises while the
        // hero is in the air.
        int motion = hero.find(3);
        hero.y -= 3 * 1024;                         // in the air
        MotionSystem.setSpeedY(motion, 10000);      // just under three quarters of the maximum
        Driver.step();
        int speed = MotionSystem.getSpeedY(motion);
        // One tick must raise the speed, but by less than 4000, so the fall gains speed over
        // several ticks.
        assertTrue(speed > 10000 && speed < 14000);
    }

    @Test
    public void theEnemyHurtsAndIsBeaten() throws Exception {
        ScreenObject hero = hero();
        ScreenObject enemy = Driver.find(ENEMY);
        // The hero walks toward the enemy, then up to 200 ticks are allowed for the first damage.
        Driver.hold(Driver.RIGHT, 20);
        for (int i = 0; i < 200 && health() == 100; i++) Driver.step();   // it comes for the hero
        assertTrue(health() < 100);
        for (int i = 0; i < 20 && Driver.find(ENEMY) != null; i++) {
            // The hero is turned to face the enemy before each attack, and eight ticks pass after
            // each blow before the next.
            hero.flipped = enemy.x < hero.x;
            Driver.press(Driver.FIRE);
            for (int k = 0; k < 8; k++) Driver.step();
        }
        assertNull(Driver.find(ENEMY));
        for (int i = 0; i < 30; i++) Driver.step();
        assertTrue(UnitStats.getXp(hero.find(41)) > 0);   // the experience bar fills
    }

    @Test
    public void theBeaconCompletesTheLevel() throws Exception {
        ScreenObject hero = hero();
        // Starting 2048 units left of the goal lets twenty ticks of walking reach it.
        hero.x = Driver.find(GOAL).x - 2048;
        Driver.hold(Driver.RIGHT, 20);
        Driver.until(45);
        assertEquals(1, LevelState.getLevel());
        // Completion is saved at once, with index 2 of record 1 in store 0 reading 1 after the
        // first level.
        assertEquals(1, RecordStoreAccess.readRecord(0, 1)[2]);
        assertEquals("Level 2", ListMenu.title);
        Driver.settle();
        Driver.press(Driver.FIRE);
        Driver.untilPlaying();
        // The second level loads as setting 1, and its hero has kind 3 instead of the first
        // level's kind 2.
        assertEquals(1, GameLoader.getCurrentSetting());
        assertEquals(3, hero().kind);               // level 2 belongs to the other side
    }

    @Test
    public void fallingOffOffersARetry() throws Exception {
        hero().x = 19 * 1024;                       // over the gap
        // The loop stops as soon as state 33 appears, and the title confirms that it is the retry
        // question.
        for (int i = 0; i < 100 && GameScreens.screenState != 33; i++) Driver.step();
        assertEquals(33, GameScreens.screenState);
        assertEquals("Try Again", ListMenu.title);
        Driver.choose("Yes");
        Driver.untilPlaying();
        assertEquals(2 * 1024 + 512, hero().x);     // back at the start
        // With health at 1, walking into the enemy must bring the retry question again, and No
        // leads back to the main menu.
        HealthFeedback.setHp(hero().find(12), 1);   // all but beaten
        // The key is held straight on the canvas because hold takes a fixed tick count, while this
        // loop waits on the state.
        GameEngine.canvas.keyPressed(Driver.RIGHT);  // into the enemy
        for (int i = 0; i < 300 && GameScreens.screenState != 33; i++) Driver.step();
        GameEngine.canvas.keyReleased(Driver.RIGHT);
        assertEquals("Try Again", ListMenu.title);
        Driver.choose("No");
        Driver.until(22);
    }

    @Test
    public void theFirstLevelShowsItsTextBox() throws Exception {
        ScreenObject box = Driver.find(TEXT_BOX);
        assertNotNull(box);
        assertEquals(0, DialogBox.getTextId(box.find(43)));   // text 272
        // No keys are pressed: up to 400 ticks are allowed for the box to page through its text
        // and leave the registry.
        for (int i = 0; i < 400 && Driver.find(TEXT_BOX) != null; i++) Driver.step();
        assertNull(Driver.find(TEXT_BOX));          // paged through and closed
    }

    /** Fires the canvas's soft-key command with this label, as a phone that sends commands does. */
    static void command(String label) throws Exception {
        // The canvas's command list is read through Displayable's declared getCommands method,
        // made accessible for the call.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector) commands.invoke(GameEngine.canvas)) {
            if (label.equals(((Command) c).getLabel())) {
                // Each command with a matching label goes to the display's commandAction, as a
                // phone's soft key would; a label that matches nothing does nothing.
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) c, GameEngine.canvas);
            }
        }
    }

    @Test
    public void pauseMenuResumesAndQuits() throws Exception {
        Driver.press(Driver.RIGHT_SOFT);
        Driver.until(32);
        Driver.choose("Resume");
        Driver.until(101);
        command("-");                               // the right soft key as a command
        Driver.step();
        Driver.until(32);
        Driver.choose("Resume");
        Driver.until(101);
        Driver.step();
        Driver.tap(GameEngine.canvasWidth - 10, GameEngine.canvasHeight - 4);   // the strip's pause
        Driver.step();
        Driver.until(32);
        Driver.choose("Main Menu");
        // No at the Main Menu question stays in the pause menu at state 32.
        Driver.choose("No");
        Driver.until(32);
        Driver.choose("Resume");
        Driver.until(101);
        Driver.midlet.pauseApp();                   // the phone takes the focus
        // pauseApp pauses the game as a loss of focus would. resume restarts ticking without the
        // loop thread, and the next tick opens the pause menu.
        Driver.resume();
        Driver.step();
        Driver.until(32);
        Driver.choose("Main Menu");
        Driver.choose("Yes");
        Driver.until(22);
    }

    @Test
    public void tappingBesideTheHeroWalks() throws Exception {
        ScreenObject hero = hero();
        int x = hero.x;
        int sx = TileMap.tileToPixel(hero.x) - Camera.getScrollX();
        int sy = TileMap.tileToPixel(hero.y) - Camera.getScrollY();
        GameEngine.canvas.pointerPressed(sx + 30, sy - 10);
        for (int i = 0; i < 6; i++) Driver.step();
        GameEngine.canvas.pointerReleased(sx + 30, sy - 10);
        Driver.step();
        assertTrue(hero.x > x);
    }

    @Test
    public void cheatsSkipALevelAndOpenThemAll() throws Exception {
        // With cheats enabled, key 9 ends the level: the next one loads as setting 1 and the
        // progress becomes 1.
        Driver.type(javax.microedition.lcdui.Canvas.KEY_NUM9);
        Driver.untilPlaying();
        assertEquals(1, GameLoader.getCurrentSetting());
        assertEquals(1, LevelState.getLevel());
        Driver.press(Driver.RIGHT_SOFT);
        Driver.choose("Main Menu");
        Driver.choose("Yes");
        Driver.until(22);
        // STAR at the main menu, with cheats enabled, sets the progress to 15.
        Driver.press(Driver.STAR);
        assertEquals(15, LevelState.getLevel());
        LevelState.resetLevel();
        Driver.choose("Help");                      // a menu without Continue for the next test
        Driver.back();
        Driver.until(22);
    }

    @Test
    public void continuePlaysAReachedLevel() throws Exception {
        // With progress 1, Continue preselects the second level, which loads as setting 1.
        LevelState.setLevel(1);
        Driver.press(Driver.RIGHT_SOFT);
        Driver.choose("Main Menu");
        Driver.choose("Yes");
        Driver.until(22);
        Driver.choose("Continue");
        Driver.until(42);
        Driver.settle();
        Driver.press(Driver.FIRE);                  // level 2, preselected
        Driver.until(45);
        Driver.settle();
        Driver.intoLevel();
        assertEquals(1, GameLoader.getCurrentSetting());
    }

    @Test
    public void everyLevelSlotLoadsAndTheLastBeaconEndsInTheMenu() throws Exception {
        // Settings 1 to 15 are entered straight through GameLoader, and each must hold a hero and
        // an enemy. On the last setting, walking into the object of type 6 ends at the main menu.
        for (int setting = 1; setting < 16; setting++) {
            GameLoader.enterLevel(setting);
            Driver.untilPlaying();
            assertNotNull(hero());
            assertNotNull(Driver.find(ENEMY));
        }
        hero().x = Driver.find(6).x - 2048;
        Driver.hold(Driver.RIGHT, 20);
        Driver.until(22);
    }

    @Test
    public void aSmallerComponentKeepsLaterObjectsIntact() {
        ScreenObject hero = hero(), enemy = Driver.find(ENEMY);
        int sprite = enemy.find(49);
        // The hero's slot comes before the enemy's. The test shows that inserting into, and
        // removing from, the earlier object leaves the enemy's component 49 at the same index.
        assertTrue(hero.slotIndex < enemy.slotIndex);
        hero.insert(9);                             // below keys the hero already has
        assertEquals(sprite, enemy.find(49));
        assertTrue(hero.find(9) != -1);
        assertTrue(hero.find(49) != -1);
        hero.remove(9);
        assertEquals(-1, hero.find(9));
        assertEquals(sprite, enemy.find(49));
    }

    @Test
    public void theGroundHoldsAndTheGapDoesNot() {
        // A downward sweep over solid ground stops at 1024 / 24 above the ground value. The same
        // sweep at x 19 * 1024 hits nothing.
        int ground = 7 * 1024;
        assertTrue(TileMap.sweepVertical(5 * 1024, ground - 2048, 683, 1280, ground + 512));
        assertEquals(ground - 1024 / 24, TileMap.getHitY());
        assertTrue(!TileMap.sweepVertical(19 * 1024, ground - 2048, 683, 1280, ground + 512));
        assertTrue(TileMap.sweepHorizontal(24 * 1024, 6 * 1024, 683, 1280, 27 * 1024));  // the step
        assertTrue(TileMap.sweepVertical(5 * 1024, 9 * 1024 - 1, 683, 512, 8 * 1024 - 1)); // rising
        assertEquals(8 * 1024 + 512, TileMap.getHitY());                // just under the top row
    }

    @Test
    public void rectanglesMovingApartNeverMeet() {
        // The same two rectangles give -1 with one set of motion values and 51 when those values
        // change sign.
        assertEquals(-1, SweptCollision.sweepRects(0, 0, 10, 10, 20, 20, 10, 10, -200, -200, 0, 0));
        assertEquals(51, SweptCollision.sweepRects(0, 0, 10, 10, 20, 20, 10, 10, 200, 200, 0, 0));
    }

    @Test
    public void anAttackMeetsAnEnemyComingAtIt() {
        ScreenObject hero = hero(), enemy = Driver.find(ENEMY);
        Driver.press(Driver.FIRE);
        // The attack's reach is its sprite box's right edge, offset plus width, converted from
        // pixels to position units.
        int attack = hero.find(7), box = SpriteRenderer.getSpriteImage(hero.valueOf(49));
        int reach = TileMap.pixelToTile(SpriteSlots.getOffsetX(box) + SpriteSlots.getBoundsW(box));
        // The enemy starts 200 units beyond that reach plus half its width, so only its own motion
        // during the 50 ms resolve can bring it into contact.
        enemy.x = hero.x + reach + 200 + BodySize.getWidth(enemy.find(16)) / 2;
        enemy.y = hero.y;
        enemy.flipped = true;                       // it runs at the hero, fast
        MotionSystem.setSpeedX(enemy.find(3), 20000);
        SpriteCollision.resolveCollisions(hero, attack, 50);
        // The hit is stored on the attack component as the enemy's slot index.
        assertEquals(enemy.slotIndex, SpriteCollision.getHitId(attack));
    }

    @Test
    public void anObjectFollowsItsAnchor() {
        ScreenObject goal = Driver.find(GOAL);
        // Component 1 works as an anchor: with slot 4 at -1, the next tick places the goal at the
        // anchor's two values, 5000 and 3000.
        int anchor = goal.insert(1);
        EntityMover.setPosX(anchor, 5000);
        EntityMover.setAngle(anchor, 3000);
        EntityMover.setSlot4(anchor, -1);           // the origin
        Driver.step();
        assertEquals(5000, goal.x);
        assertEquals(3000, goal.y);
        EntityMover.setSlot4(anchor, -3);           // the view's top-left, mirrored with nothing
        EntityMover.setMirrorFlag(anchor, 1);
        Driver.step();
        // With slot 4 at -3, x is measured from the view's left edge, the scroll converted to
        // position units plus 5000. The mirror flag leaves the goal unflipped.
        assertEquals(TileMap.pixelToTile(Camera.getScrollX()) + 5000, goal.x);
        assertFalse(goal.flipped);
    }

    @Test
    public void experienceAndPowerMoveNoMoreThanTheyHold() {
        ScreenObject hero = hero();
        ObjectRegistry.releaseEntry(ObjectRegistry.findByType(79));   // no experience bar
        // The dispatch must still raise the hero's experience in component 41 even with no bar
        // object in the registry.
        ObjectRegistry.dispatchTo(hero.slotIndex, 450);               // an enemy beaten
        for (int i = 0; i < 30; i++) Driver.step();
        assertTrue(UnitStats.getXp(hero.find(41)) > 0);
        int power = hero.insert(31);
        ScreenObject.attributes[power + 1] = 50;    // 50 to move
        ScreenObject.attributes[power + 2] = 1;     // within 1 ms, less than a tick
        // After one 50 ms tick nothing is left to move, since the whole 50 is spent even though
        // its time is shorter than a tick.
        Driver.step();
        assertEquals(0, ScreenObject.attributes[power + 1]);
    }

    @Test
    public void aFullRegistryLeavesANewObjectOut() {
        // The registry is filled to 64 rows with new hero objects, after which scanAndLink returns
        // -1 for one more.
        while (ObjectRegistry.count < 64) {
            ObjectRegistry.scanAndLink(ScreenObject.allocate(HERO, 0, 0));
        }
        assertEquals(-1, ObjectRegistry.scanAndLink(ScreenObject.allocate(HERO, 0, 0)));
    }

    @Test
    public void aColouredBoxIsFilledInItsColour() {
        ScreenObject hero = hero();
        // Component 51 holds the colour and component 53 the box bounds. Red 0x12, green 0x34 and
        // blue 0x56 must read back as 0x123456 at pixel (1, 1) once alpha is masked off.
        int colour = hero.insert(51), box = hero.insert(53);
        int[] rgb = {0x12, 0x34, 0x56, 1}, bounds = {0, 0, 4, 4};
        System.arraycopy(rgb, 0, ScreenObject.attributes, colour + 1, 4);
        System.arraycopy(bounds, 0, ScreenObject.attributes, box + 1, 4);
        Image image = Image.createImage(4, 4);
        ColorRectRenderer.draw(hero, box, image.getGraphics());
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 1, 1, 1, 1);
        assertEquals(0x123456, pixel[0] & 0xFFFFFF);
    }
}
