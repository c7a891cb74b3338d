/*
 * Runs every screen outside actual gameplay. These are boot loading, the splash animation, the
 * main and pause menus, options, help and about text, yes/no dialogs, demo and upsell notices,
 * level select, a two-way power chooser and a phone-number subscription request. updateState is
 * called each frame with the elapsed milliseconds. It reads keys and the ListMenu selection,
 * settles on a nextState and passes it to applyState, which runs exit actions for the old screen,
 * turns redirect states into real ones and sets up the new screen. render paints according to
 * screenState and then paints ListMenu on top. States of 100 and above belong to GameLoop.
 * pushState and the pseudo-state 1 form a back stack that all three methods share through static
 * fields.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

public final class GameScreens {
   public static boolean reviveUsed = false;
   public static boolean mrcMode = false;
   public static BitmapFont helpScreen;
   public static boolean retryRequested = false;
   public static boolean upgradeRequested = false;
   /**
    * Boot starts at 2; the first updateState moves it straight to 3, where resources and settings
    * are loaded.
    */
   public static int screenState = 2;
   public static boolean soundOff = false;
   /**
    * Result of the last yes/no dialog (state 33): true when the chosen item's text equals the
    * confirming string; states 7/8 read it afterwards.
    */
   public static boolean confirmed;
   /**
    * States entered when the dialog in state 33 is answered yes (confirmState) or no
    * (cancelState); leaving 33 resets them to 0 and 1, 1 meaning pop the back stack.
    */
   public static int confirmState;
   public static int cancelState = 1;
   /**
    * Dialog text for state 33; a '|' in it splits title from message.
    */
   public static String pendingText;
   /**
    * Remembers where an upgrade prompt came from: the no-answer of the push/mrc dialog returns to
    * it, and state 35 drops the back key when it equals GameEngine.STATE_EXIT.
    */
   private static int lastOption;
   private static String upgradeText;
   /**
    * Holds a URL that state 38 hands to GameEngine.nextScreen or that state 60 passes to thread 2.
    */
   private static String selectedName;
   public static boolean inputBlocked = false;
   /**
    * Single scratch vector reused by every menu builder; each builder empties it before adding,
    * then converts it with StringUtil.toArray.
    */
   private static Vector menuItems;
   public static TileLayer progressBar = new TileLayer();
   /**
    * Vertical offset of progressBar; state 24 scrolls it up to progressMin, then the main menu
    * opens.
    */
   public static int progressY;
   public static int progressMin;
   public static TileLayer powerMeter = new TileLayer();
   /**
    * Power chooser (state 40): powerState 0 plays the intro, 1 waits for a side, 2 has a side
    * picked, 3 plays the confirm animation; powerType is 0 after key bit 64 and 1 after key bit
    * 32.
    */
   public static byte powerType;
   public static byte powerState;
   public static boolean scoreMode;
   /**
    * Level picked in state 42; the power chooser resets it to 0, and the demo game limit compares
    * against it.
    */
   public static int selectedIndex;
   /**
    * Starts at -1 so the first visit to level select always builds levelNames.
    */
   public static int levelCount = -1;
   public static String[] levelNames;
   /**
    * Back stack: each entry keeps a state in its low 16 bits and the list selection in the high
    * bits.
    */
   public static int[] stateStack = new int[10];
   public static int stackTop = 0;
   private static String[] mainMenuItems;
   private static String[] mainMenuItemsAlt;
   private static String[] confirmItems;
   private static String[] upgradeItems;
   /**
    * Milliseconds gathered toward the next one-step shrink of KeyInput.softKeyHeight during
    * gameplay.
    */
   private static int tickAccumulator;
   /**
    * In state 12 this gathers milliseconds and wraps at 200, each wrap advancing animFrame through
    * 0..3.
    */
   public static int menuType = 0;
   public static int animFrame = 0;
   public static char[] separatorChars = new char[]{'.'};
   private static int drawX;
   private static int drawY;
   /**
    * Splash geometry set in state 9: centerX is (canvasWidth + imageWidth) / 2 for the slide-in,
    * wobbleAmplitude is the vertical bounce height, and startX/startY centre the image.
    */
   private static int centerX;
   private static int wobbleAmplitude;
   /**
    * Reused per splash state: milliseconds in states 9 and 13, the frame index in state 10.
    */
   private static int elapsed;
   private static int startX;
   private static int startY;
   private static PackedImage backgroundSprite;
   private static PackedImage drawSprite;
   /**
    * Frames that states 9/10 and state 14 step through; frameIndex counts state 14's progress.
    */
   private static PackedImage[] spriteFrames;
   private static int loadedCount;
   private static int frameIndex;
   /**
    * Progress from 0 to 100 written by loadLevelAssets as it goes.
    */
   public static int loadProgress;
   public static String loadingMessage;
   public static String aboutText;
   public static int[] preloadIds;
   public static boolean forfeit = false;

   /**
    * Runs exit actions for the current screenState (27 saves settings, 33 restores dialog
    * defaults) before anything else. It then resolves redirects such as state 1, which pops the
    * stack. A result of 100 or more goes to GameLoop; anything lower sets up its menu and soft
    * keys. screenState is assigned last, so the exit switch above still sees the old state.
    */
   private static void applyState(int nextState) {
      switch(screenState) {
      case 27:
         GameEngine.saveSettings();
         break;
      case 33:
         pendingText = null;
         confirmState = 0;
         cancelState = 1;
      }

      // Bitmask for KeyInput.configureSoftKeys; bit 2 is added further down whenever the back
      // stack is not empty.
      int softKeys = 0;
      int selection = -1;
      switch(nextState) {
      case 1:
         // low 16 bits hold the state, the high bits the menu selection
         int entry = stateStack[--stackTop];
         nextState = entry & '\uffff';
         // Example: entry 0x00020016 restores state 22 with item 2 reselected further down.
         selection = entry >>> 16;
         break;
      case 6:
         // With stored settings the player is asked about sound; yes goes to 7 and no to 8, and
         // updateState sends both on to 9. Without settings sound is turned off and the splash
         // starts directly.
         if (!GameEngine.noSettings) {
            confirmState = 7;
            cancelState = 8;
            pendingText = ResourceReader.getString(570360470);
            nextState = 33;
            break;
         }

         SoundManager.soundEnabled = false;
         nextState = 9;
         break;
      case 14:
         // Each entry into 14 shows the next frame; updateState re-requests 14 while ListMenu.mode
         // is 5, and once all frames are shown they are released and the main menu is built (21).
         if (frameIndex < spriteFrames.length) {
            drawSprite = spriteFrames[frameIndex];
            ++frameIndex;
         } else {
            spriteFrames = null;
            frameIndex = 0;
            drawSprite = null;
            nextState = 21;
         }
         break;
      case 30:
         // When a demo play limit is set and no plays are left, the expiry text (36) is shown with
         // retryRequested so dismissing it returns to the menu. Otherwise demo info (34) is shown.
         // Without a demo the state stays 30, which the next update turns into 100.
         if (GameEngine.demoEnabled) {
            if (GameEngine.demoPlayLimit != 0 && GameEngine.demoPlaysLeft <= 0) {
               upgradeText = GameEngine.demoPlayExp;
               retryRequested = true;
               nextState = 36;
               break;
            }

            nextState = 34;
         }
         break;
      case 35:
         // Under push WAP, or in a demo with mrc enabled, the upgrade becomes a yes/no dialog. Yes
         // leads to the upgrade options (60) with demo+mrc and to launching the URL (38)
         // otherwise; no returns to lastOption. In every other case state 35 shows the URL text.
         if ("push".equals(GameEngine.wapType)) {
            selectedName = GameEngine.demoUrl;
            pendingText = GameEngine.demoUpgradePrompt;
            if (GameEngine.demoEnabled && GameEngine.mrcEnabled) {
               confirmState = 60;
            } else {
               confirmState = 38;
            }

            cancelState = lastOption;
            nextState = 33;
            break;
         }

         if (GameEngine.demoEnabled && GameEngine.mrcEnabled) {
            selectedName = GameEngine.demoUrl;
            pendingText = GameEngine.demoUpgradePrompt;
            if (GameEngine.demoEnabled && GameEngine.mrcEnabled) {
               confirmState = 60;
            } else {
               confirmState = 38;
            }

            cancelState = lastOption;
            nextState = 33;
         }
         break;
      case 41:
         // 41 resets level progress and returns to the main menu; 43 reloads the level and enters
         // game state 101; 44 is the dialog that leads to 43 on yes and back to the menu on no.
         LevelState.resetLevel();
         nextState = 22;
         break;
      case 43:
         GameLoader.reloadLevel();
         nextState = 101;
         break;
      case 44:
         nextState = 33;
         confirmState = 43;
         cancelState = 22;
         pendingText = ResourceReader.getString(570360497);
         break;
      default:
         break;
      }

      // Gameplay states bypass all menu setup and empty the back stack, so back never crosses from
      // the game into menu screens.
      if (nextState >= 100) {
         stackTop = 0;
         screenState = nextState;
         GameLoop.setScreen(nextState);
      } else {
         switch(nextState) {
         case 9:
            ListMenu.active = false;
            // Splash frames are two crops of the image (60 and 79 px wide) followed by the whole
            // image. Example: canvas 176x208, image 120x60 gives centerX 148, startX 28 and
            // wobbleAmplitude and startY 74.
            int imageHeight = backgroundSprite.getHeight();
            spriteFrames = new PackedImage[3];
            spriteFrames[0] = new PackedImage(backgroundSprite, 0, 0, 60, imageHeight);
            spriteFrames[1] = new PackedImage(backgroundSprite, 0, 0, 79, imageHeight);
            spriteFrames[2] = backgroundSprite;
            elapsed = 0;
            centerX = GameEngine.canvasWidth + backgroundSprite.getWidth() >> 1;
            wobbleAmplitude = (GameEngine.canvasHeight - imageHeight) / 2;
            startX = (GameEngine.canvasWidth - backgroundSprite.getWidth()) / 2;
            startY = wobbleAmplitude;
            SoundManager.playSound(184550003, false);
            break;
         case 10:
            elapsed = 0;
            drawX = startX;
            drawY = startY;
            // Timer 1 fires every 250 ms; each tick moves state 10 to the next splash frame.
            Timers.startRepeating(1, 250);
            break;
         case 11:
            drawSprite = backgroundSprite;
            Timers.start(1, 800);
            break;
         case 12:
            // Loading screen: a message under the splash image while thread 0 works; updateState
            // leaves once GameEngine.threads[0] is null.
            loadingMessage = ResourceReader.getString(570360471);
            ListMenu.showText();
            ListMenu.setBounds(GameEngine.canvasWidth / 2, startY + backgroundSprite.getHeight() + TextCache.fonts[0].lineHeight + 10, backgroundSprite.getWidth(), 10, 16);
            menuType = 0;
            GameEngine.startThread(0, null);
            break;
         case 13:
            elapsed = 0;
            ListMenu.active = false;
            // State 13 lasts 1000 ms or until skipped, while render draws bands that grow with
            // elapsed.
            Timers.start(1, 1000);
            break;
         case 14:
            if (drawSprite != null) {
               ListMenu.showCustom(drawSprite, 3000);
            }

            // Clears pointer and other flags so a touch made earlier is not applied to the new
            // screen.
            BitFlags.flags = 0;
            break;
         case 21:
            // Built once after the splash: sound resources released, progress bar and cursors
            // prepared, and the three menu arrays filled.
            SoundManager.stopAll();
            SoundManager.releaseSound(184550003);
            MapDataLoader.loadRegion(18, 0);
            progressBar.setLayerFrame(18, 0);
            progressBar.setState(8, 0, false);
            powerMeter.setLayerFrame(18, 0);
            ListMenu.prepareCursorB();
            ListMenu.setupCursor();
            ListMenu.prepareCursorA();
            // progressY starts at (canvasHeight + cursorWidth) / 2 and progressMin is 6 +
            // cursorWidth, so state 24 scrolls the bar up to just below the cursor.
            progressY = GameEngine.canvasHeight + ListMenu.cursorWidth >> 1;
            progressMin = 6 + ListMenu.cursorWidth;
            menuItems = new Vector(20);
            if (GameEngine.demoEnabled) {
               menuItems.addElement(GameEngine.demoMenu);
            }

            menuItems.addElement(ResourceReader.getString(570360473));
            if (GameEngine.upsellEnabled) {
               menuItems.addElement(GameEngine.upsellMenu);
            }

            if (!GameEngine.noSettings) {
               menuItems.addElement(ResourceReader.getString(570360475));
            }

            menuItems.addElement(ResourceReader.getString(570360476));
            menuItems.addElement(ResourceReader.getString(570360477));
            menuItems.addElement(ResourceReader.getString(570360478));
            mainMenuItems = StringUtil.toArray(menuItems);
            // mainMenuItemsAlt swaps the entry that opens the power chooser (40) for the one that
            // opens level select (42). It sits one slot lower when the demo entry is first, and
            // state 22 uses it once a level is loaded.
            if (GameEngine.demoEnabled) {
               menuItems.setElementAt(ResourceReader.getString(570360479), 1);
            } else {
               menuItems.setElementAt(ResourceReader.getString(570360479), 0);
            }

            mainMenuItemsAlt = StringUtil.toArray(menuItems);
            menuItems.removeAllElements();
            // Items for state 32: the first and any unmatched item resume the game (101), then
            // settings, help and one that asks to return to the main menu.
            menuItems.addElement(ResourceReader.getString(570360490));
            if (!GameEngine.noSettings) {
               menuItems.addElement(ResourceReader.getString(570360475));
            }

            menuItems.addElement(ResourceReader.getString(570360476));
            menuItems.addElement(ResourceReader.getString(570360491));
            upgradeItems = StringUtil.toArray(menuItems);
            break;
         case 22:
            // The main menu is the root screen, so the stack is emptied and no back key is added.
            if (LevelState.isLevelLoaded()) {
               ListMenu.showListWithTitles(mainMenuItemsAlt, null, null);
            } else {
               ListMenu.showListWithTitles(mainMenuItems, null, null);
            }

            selectedName = null;
            softKeys = 3;
            stackTop = 0;
            break;
         case 23:
            ListMenu.active = false;
            break;
         case 24:
            ListMenu.active = false;
            break;
         case 27:
            ListMenu.showListWithTitles(buildOptionsMenu(), ResourceReader.getString(570360475), null);
            softKeys = 4;
            break;
         case 28:
            ListMenu.showSingle(ResourceReader.getString(570360533), ResourceReader.getString(570360476), null, false);
            break;
         case 29:
            // Built on the first visit and cached in aboutText for later visits.
            if (aboutText == null) {
               aboutText = "Superman/Batman: Heroes United\nv" + GameEngine.version + "\n" + "Example Studios" + "\n\n" + ResourceReader.getString(570360480) + "\n\n" + ResourceReader.getString(570360481) + "\n" + ResourceReader.getString(570360482) + "\n\n" + "$Name: SUPERBAT_20081030-1357_J $";
            }

            ListMenu.showSingle(aboutText, ResourceReader.getString(570360477), null, false);
            break;
         case 30:
            // Clears the stack and held keys before play starts, so a key held in the menu does
            // not carry into the game.
            stackTop = 0;
            KeyInput.heldKeys = 0;
            break;
         case 32:
            ListMenu.showListWithTitles(upgradeItems, ResourceReader.getString(570360492), null);
            softKeys = 1;
            inputBlocked = false;
            BitFlags.flags = 0;
            break;
         case 33:
            String title = pendingText;
            String message = null;
            int separator;
            // 124 is '|'. Example: "Quit?|Progress lost" gives title "Quit?" and message "Progress
            // lost"; without '|' the whole text is the title.
            if (pendingText != null && (separator = pendingText.indexOf(124)) != -1) {
               title = pendingText.substring(0, separator);
               message = pendingText.substring(separator + 1);
            }

            ListMenu.showListWithTitles(confirmItems, title, message);
            softKeys = 1;
            break;
         case 34:
            // The two arguments are plays left and demoTimeLimit turned from milliseconds to
            // seconds; '|' in the template becomes a line break.
            String[] demoArgs = new String[]{String.valueOf(GameEngine.demoPlaysLeft), String.valueOf(GameEngine.demoTimeLimit / 1000)};
            String demoText = StringUtil.replaceAll(GameEngine.demoInfoText, "|", "\n");
            ListMenu.showSingle(StringUtil.formatArgs(demoText, demoArgs), null, null, false);
            softKeys = 1;
            break;
         case 35:
            String urlText = StringUtil.replaceAll(GameEngine.demoUpgradeUrlText, "|", "\n");
            String[] urlArgs = new String[]{GameEngine.demoUrl};
            ListMenu.showSingle(StringUtil.formatArgs(urlText, urlArgs), null, null, false);
            // Reached from an exit, the screen is terminal: the stack is emptied and only soft key
            // 1 is set.
            if (lastOption == GameEngine.STATE_EXIT) {
               stackTop = 0;
               softKeys = 1;
            }
            break;
         case 36:
            ListMenu.showSingle(StringUtil.replaceAll(upgradeText, "|", "\n"), null, null, false);
            stackTop = 0;
            softKeys = 1;
            break;
         case 37:
            String upsellText;
            selectedName = GameEngine.upsellUrl;
            // Under push WAP a short prompt with a select key is shown, and selecting leads to 38;
            // otherwise the URL is put into the text at "%0s" and no soft key is set.
            if ("push".equals(GameEngine.wapType)) {
               upsellText = ResourceReader.getString(570360500);
               softKeys = 1;
            } else {
               upsellText = StringUtil.replaceAll(ResourceReader.getString(570360499), "|", "\n");
               upsellText = StringUtil.replaceAll(upsellText, "%0s", selectedName);
            }

            ListMenu.showSingle(upsellText, null, null, false);
            break;
         case 38:
         case GameEngine.STATE_EXIT:
            ListMenu.active = false;
            stackTop = 0;
            break;
         case 40:
            ListMenu.active = false;
            powerState = 0;
            powerMeter.setState(0, 0, false);
            break;
         case 42:
            // Rebuilt only when the reached level changed. Example: level 2 gives three entries,
            // label plus 1, 2 and 3, and the last one is preselected.
            if (levelCount != LevelState.getLevel()) {
               menuItems.removeAllElements();
               levelCount = LevelState.getLevel();
               String levelLabel = ResourceReader.getString(570360495);

               for(int level = 0; level < levelCount + 1; ++level) {
                  menuItems.addElement(levelLabel + " " + (level + 1));
               }

               levelNames = StringUtil.toArray(menuItems);
            }

            ListMenu.showListWithTitles(levelNames, ResourceReader.getString(570360496), null);
            selection = levelCount;
            softKeys = 1;
            break;
         case 45:
            // The text id is offset by paletteTable[levelKind][selectedIndex], so the same level
            // number can show different text per chosen side.
            int textId = 570360501 + GameLoader.paletteTable[LevelState.getLevelKind()][selectedIndex];
            String levelText = ResourceReader.getString(textId);
            ListMenu.showSingle(levelText, ResourceReader.getString(570360495) + " " + (selectedIndex + 1), null, false);
            softKeys = 1;
            break;
         case 46:
            ListMenu.showSingle(ResourceReader.getString(570360494), null, null, false);
            softKeys = 1;
            break;
         case 60:
            ListMenu.showListWithTitles(buildModeMenu(), "Upgrade Options", null);
            // The upgrade options list is centred on the canvas, and back is offered whatever the
            // stack holds.
            ListMenu.setBounds(GameEngine.canvasWidth >> 1, GameEngine.canvasHeight >> 1, GameEngine.canvasWidth, 0, 176);
            softKeys = 3;
            break;
         case 61:
            TextTable.lines = new String[1];
            TextTable.lines[0] = GameEngine.apPhoneNumberText;
            ListMenu.showList(TextTable.lines, helpScreen, " ", null);
            // Phone entry screen: one line of prompt text drawn with helpScreen over 9/10 of the
            // width; updateState fills ListMenu.inputBuffer through ListMenu.
            ListMenu.setBounds(GameEngine.canvasWidth / 2, GameEngine.canvasHeight / 2, GameEngine.canvasWidth * 9 / 10, GameEngine.canvasHeight / 2, 20);
            softKeys = 3;
            break;
         case 62:
            ListMenu.showSingle(GameEngine.apPhoneNumberError, "Error", null, false);
            ListMenu.setBounds(GameEngine.canvasWidth / 2, GameEngine.canvasHeight / 2, GameEngine.canvasWidth * 2 / 3, 0, 176);
            softKeys = 2;
            break;
         case 63:
            ListMenu.showSingle(GameEngine.apPhoneNumberSucceed, "Success", null, false);
            ListMenu.setBounds(GameEngine.canvasWidth / 2, GameEngine.canvasHeight / 2, GameEngine.canvasWidth * 2 / 3, 0, 176);
            stackTop = 0;
            softKeys = 1;
            break;
         case 64:
            ListMenu.showSingle(GameEngine.apPhoneNumberFail, "Fail", null, false);
            ListMenu.setBounds(GameEngine.canvasWidth / 2, GameEngine.canvasHeight / 2, GameEngine.canvasWidth * 2 / 3, 0, 176);
            stackTop = 0;
            softKeys = 1;
            break;
         default:
            break;
         }

         if (selection != -1) {
            ListMenu.setSelected(selection);
         }

         // For the dialog coming from 44, item 1 (the confirming string in confirmItems) is
         // preselected.
         if (nextState == 33 && confirmState == 43) {
            ListMenu.setSelected(1);
         }

         // The back key appears only when there is something to pop.
         if (stackTop > 0) {
            softKeys |= 2;
         }

         KeyInput.configureSoftKeys(softKeys);
      }

      screenState = nextState;
   }

   /**
    * Per-frame input and timing for every screen. Key bit 16 is select/skip, 4194304 also selects
    * and 2097152 is back. Several blocks may set nextState; the last assignment wins, and
    * applyState runs once at the end. Early returns skip both applyState and ListMenu.update for
    * that frame.
    */
   public static void updateState(int elapsedMs) {
      boolean skipPressed = KeyInput.hasKeyBit(16);
      int menuMode = ListMenu.mode;
      boolean backPressed = KeyInput.hasKeyBit(2097152);
      boolean selectPressed = KeyInput.hasKeyBit(16) || KeyInput.hasKeyBit(4194304);
      int nextState = 0;
      // The draw position is reset each frame; only state 9 moves it off the centred start.
      drawX = startX;
      drawY = startY;
      if (screenState >= 100) {
         // The soft key bar shrinks by one step each 500 ms. Example: 600 ms in one frame removes
         // one step and carries 100.
         if (KeyInput.softKeyHeight > 0) {
            tickAccumulator += elapsedMs;
            if (tickAccumulator > 500) {
               tickAccumulator -= 500;
               --KeyInput.softKeyHeight;
            }
         }

         nextState = GameLoop.updateFrame(elapsedMs);
         // Demo time counts only while GameEngine.frameLimited is 0. Passing the time limit, or a
         // selected level at or beyond the game limit, ends play with the expiry text and
         // upgradeRequested set.
         if (GameEngine.demoEnabled && GameEngine.frameLimited == 0) {
            GameEngine.demoTimeCount += elapsedMs;
            if (GameEngine.demoTimeLimit > 0 && GameEngine.demoTimeCount > GameEngine.demoTimeLimit) {
               upgradeText = GameEngine.demoTimeExpPrompt;
               upgradeRequested = true;
               nextState = 36;
            }

            if (GameEngine.demoGameLimit > 0 && selectedIndex >= GameEngine.demoGameLimit) {
               upgradeText = GameEngine.demoTimeExpPrompt;
               upgradeRequested = true;
               nextState = 36;
            }
         }
      } else {
         inputBlocked = false;
         if (backPressed) {
            // Back in the pause menu resumes the game and clears all pending input so the key is
            // not seen by gameplay.
            if (screenState == 32) {
               KeyInput.releasedBits = -1;
               KeyInput.clearHeld();
               KeyInput.eventBits = 0;
               BitFlags.flags = 0;
               nextState = 101;
            } else if (screenState == 22) {
               // Back on the main menu opens the exit dialog. In a demo without mrc, yes leads to
               // the upgrade URL (35) marked as coming from exit; otherwise yes exits.
               if (ListMenu.getSelectedItem() == null) {
                  return;
               }

               pendingText = ResourceReader.getString(570360488);
               if (GameEngine.demoEnabled && (!GameEngine.demoEnabled || !GameEngine.mrcEnabled)) {
                  confirmState = 35;
                  lastOption = GameEngine.STATE_EXIT;
               } else {
                  confirmState = GameEngine.STATE_EXIT;
               }

               nextState = 33;
               pushState();
            } else if (screenState == 60) {
               // Back on upgrade options returns to the expiry text if it came from there,
               // otherwise pops.
               if (upgradeRequested) {
                  nextState = 36;
               } else {
                  nextState = 1;
               }
            } else if (stackTop > 0) {
               // In the power chooser, back works only once the intro animation is done or the
               // chooser has moved past state 0.
               if (screenState == 40) {
                  if (powerState != 0 || powerMeter.isComplete()) {
                     nextState = 1;
                  }
               } else if (ListMenu.isActive()) {
                  nextState = 1;
               }
            }
         }

         // Power chooser trace: intro plays until complete, then animation 1 loops. Bit 64 picks
         // side 0 (animation 3) and bit 32 picks side 1 (animation 2). Select while a side is
         // picked plays animation 4 or 5. When that completes, the level description (45) opens
         // with that side as LevelState.levelKind.
         if (screenState == 40 && nextState != 1) {
            if (powerState == 0) {
               if (powerMeter.isComplete()) {
                  powerState = 1;
                  powerMeter.setState(1, 0, true);
               }
            } else if (selectPressed && powerState == 2) {
               powerState = 3;
               if (powerType == 1) {
                  powerMeter.setState(4, 0, false);
               } else {
                  powerMeter.setState(5, 0, false);
               }
            } else if (KeyInput.hasKeyBit(64) && (powerState == 1 || powerState == 2)) {
               powerState = 2;
               powerType = 0;
               powerMeter.setState(3, 0, true);
               KeyInput.configureSoftKeys(3);
            } else if (KeyInput.hasKeyBit(32) && (powerState == 1 || powerState == 2)) {
               powerState = 2;
               powerType = 1;
               powerMeter.setState(2, 0, true);
               KeyInput.configureSoftKeys(3);
            }

            if (powerState == 3 && powerMeter.isComplete()) {
               nextState = 45;
               forfeit = false;
               selectedIndex = 0;
               LevelState.levelKind = powerType;
               pushState();
            } else {
               // The chooser returns here every frame, so the menu selection code below and
               // ListMenu.update never run in state 40.
               powerMeter.advance(elapsedMs);
               // a tap on the left or right half of the screen acts like the matching key
               if (BitFlags.testBit(BitFlags.flags, BitFlags.POINTER_PRESSED)) {
                  // The area excludes the soft key strip at the bottom; a tap on the left half
                  // injects key bit 64 and a tap on the right half injects bit 32, the same bits
                  // the branches above test.
                  if (ListMenu.contains(BitFlags.lastX, BitFlags.lastY, 0, 0, GameEngine.canvasWidth >> 1, GameEngine.canvasHeight - KeyInput.softKeyImages[0].getHeight())) {
                     BitFlags.flags = BitFlags.clearBit(BitFlags.flags, BitFlags.POINTER_PRESSED);
                     KeyInput.pendingKeys |= 64;
                     return;
                  }

                  if (ListMenu.contains(BitFlags.lastX, BitFlags.lastY, GameEngine.canvasWidth >> 1, 0, GameEngine.canvasWidth >> 1, GameEngine.canvasHeight - KeyInput.softKeyImages[0].getHeight())) {
                     BitFlags.flags = BitFlags.clearBit(BitFlags.flags, BitFlags.POINTER_PRESSED);
                     KeyInput.pendingKeys |= 32;
                  }
               }

               return;
            }
         }

         // With cheats enabled, key bit 512 on the main menu sets the reached level to 15.
         if (GameEngine.cheatsEnabled && screenState == 22 && KeyInput.hasKeyBit(512)) {
            LevelState.setLevel(15);
         }

         String selected;
         if (selectPressed && ListMenu.getSelectedItem() != null) {
            selected = ListMenu.getSelectedItem();
            switch(screenState) {
            case 22:
               // Menu entries are recognised by comparing their text with the resource strings, so
               // labels must stay distinct.
               if (selected.equals(ResourceReader.getString(570360473))) {
                  scoreMode = false;
                  nextState = 40;
               } else if (selected.equals(ResourceReader.getString(570360479))) {
                  scoreMode = true;
                  nextState = 42;
               } else if (selected.equals(ResourceReader.getString(570360475))) {
                  soundOff = false;
                  nextState = 27;
               } else if (selected.equals(ResourceReader.getString(570360476))) {
                  nextState = 28;
               } else if (selected.equals(ResourceReader.getString(570360477))) {
                  nextState = 29;
               } else if (selected.equals(GameEngine.upsellMenu)) {
                  nextState = 37;
               } else if (GameEngine.demoEnabled && selected.equals(GameEngine.demoMenu)) {
                  // The demo entry shows the upgrade URL with lastOption 1, so a no-answer in the
                  // push dialog pops back here.
                  lastOption = 1;
                  nextState = 35;
               } else {
                  // The final entry, and any text not matched above, asks to exit.
                  pendingText = ResourceReader.getString(570360488);
                  if (GameEngine.demoEnabled && (!GameEngine.demoEnabled || !GameEngine.mrcEnabled)) {
                     confirmState = 35;
                     lastOption = GameEngine.STATE_EXIT;
                  } else {
                     confirmState = GameEngine.STATE_EXIT;
                  }

                  nextState = 33;
               }
               break;
            case 32:
               if (selected.equals(ResourceReader.getString(570360476))) {
                  nextState = 28;
               } else if (selected.equals(ResourceReader.getString(570360475))) {
                  // soundOff true hides the third options entry when options are opened from the
                  // pause menu.
                  soundOff = true;
                  nextState = 27;
               } else if (selected.equals(ResourceReader.getString(570360491))) {
                  pendingText = ResourceReader.getString(570360493);
                  confirmState = 22;
                  nextState = 33;
               } else {
                  KeyInput.releasedBits = -1;
                  nextState = 101;
               }

               KeyInput.clearHeld();
               KeyInput.eventBits = 0;
               BitFlags.flags = 0;
               break;
            case 42:
               selectedIndex = ListMenu.getSelected();
               forfeit = false;
               nextState = 45;
            }

            // Pushing before the move makes back return to this screen with the same item
            // selected.
            if (nextState != 0) {
               pushState();
            }

            switch(screenState) {
            case 27:
               // Entries are matched by prefix because their on/off suffix changes; after a toggle
               // the list is rebuilt in place. The remaining entry pushes and opens state 46,
               // whose select goes to 41 to reset progress.
               if (selected.startsWith(ResourceReader.getString(570360483))) {
                  toggleOption(0);
               } else if (selected.startsWith(ResourceReader.getString(570360484))) {
                  toggleOption(1);
               } else {
                  pushState();
                  nextState = 46;
               }

               ListMenu.setItems(buildOptionsMenu());
               break;
            case 33:
               // confirmed is true only when the chosen item is the confirming string; the dialog
               // then moves to confirmState, otherwise to cancelState.
               confirmed = ResourceReader.getString(570360465).equals(ListMenu.getSelectedItem());
               nextState = confirmed ? confirmState : cancelState;
            }
         }

         selected = ListMenu.getSelectedItem();
         switch(screenState) {
         case 60:
            if (selectPressed) {
               if (selected.equals(GameEngine.apSubscribeText)) {
                  mrcMode = true;
               } else {
                  mrcMode = false;
               }

               // Push WAP sends the subscription URL on thread 2 and exits. Otherwise the phone
               // buffer is blanked up to the cursor and entry begins (61).
               if ("push".equals(GameEngine.wapType)) {
                  selectedName = buildUrl("");
                  nextState = GameEngine.STATE_EXIT;
                  GameEngine.startThread(2, new Object[]{selectedName});
               } else {
                  for(int i = 0; i <= ListMenu.inputCursor; ++i) {
                     ListMenu.inputBuffer[i] = ' ';
                  }

                  ListMenu.inputCursor = 0;
                  nextState = 61;
                  KeyInput.resetKeys();
                  pushState();
               }
            }
            break;
         case 61:
            if (selectPressed) {
               if (KeyInput.hasKeyBit(32768)) {
                  return;
               }

               // Fewer than 9 typed characters gives the error screen with the buffer cleared.
               // Otherwise the request runs synchronously here, and the frame waits for it.
               if (ListMenu.inputCursor < 9) {
                  nextState = 62;
                  pushState();

                  for(int i = 0; i <= ListMenu.inputCursor; ++i) {
                     ListMenu.inputBuffer[i] = ' ';
                  }

                  ListMenu.inputCursor = 0;
               } else if (requestServerOk(buildUrl(String.valueOf(ListMenu.inputBuffer).trim()))) {
                  nextState = 63;
               } else {
                  nextState = 64;
               }
            }
            break;
         case 63:
         case 64:
            if (selectPressed) {
               nextState = GameEngine.STATE_EXIT;
            }
         }

         switch(screenState) {
         case 2:
            // Set directly, without applyState, because state 3 needs no setup; the heavy loading
            // runs on the next call.
            screenState = 3;
            break;
         case 3:
            ResourceReader.loadIndex();
            GameEngine.loadProperties(false);
            GameEngine.resizeCanvas(GameEngine.canvas.getWidth(), GameEngine.canvas.getHeight());
            GameEngine.loadSettings();
            ListMenu.reset(0);
            TextCache.initFonts(false);
            nextState = 5;
            break;
         case 5:
            loadAssets();
            nextState = 6;
            break;
         case 7:
         case 8:
            // State 7 is the dialog's yes and 8 its no. Yes turns sound on and vibration off.
            SoundManager.soundEnabled = confirmed;
            if (confirmed) {
               SoundManager.vibrationEnabled = false;
            }

            nextState = 9;
            break;
         case 9:
            // Each frame adds at most 200 ms, so a long pause cannot skip the slide. phase runs
            // from -250 to 249, so drawY is wobbleAmplitude at each 500 ms edge and 0 mid-cycle.
            // drawX goes from canvasWidth at 0 ms to canvasWidth - centerX at 1500 ms. Example
            // with canvas 176 and image 120: 750 ms gives 28 + 74 = 102.
            elapsed += Math.min(elapsedMs, 200);
            if (skipPressed) {
               nextState = 12;
            } else if (elapsed > 1500) {
               nextState = 10;
            } else {
               int phase = elapsed % 500 - 250;
               drawY = wobbleAmplitude * (phase * phase) / 62500;
               drawX = GameEngine.canvasWidth - centerX + centerX * (1500 - elapsed) / 1500;
               drawSprite = spriteFrames[0];
            }
            break;
         case 10:
            if (skipPressed) {
               nextState = 12;
            } else {
               // Here elapsed counts 250 ms timer ticks and doubles as the frame index; after the
               // third frame the full image holds (11).
               if (Timers.tick(1, elapsedMs)) {
                  ++elapsed;
               }

               if (elapsed < spriteFrames.length) {
                  drawSprite = spriteFrames[elapsed];
               } else {
                  nextState = 11;
               }
            }
            break;
         case 11:
            if (skipPressed || Timers.tick(1, elapsedMs)) {
               nextState = 12;
            }
            break;
         case 12:
            // Loading ends when thread slot 0 is cleared.
            if (GameEngine.threads[0] == null) {
               nextState = 13;
            } else {
               menuType += elapsedMs;
               if (menuType >= 200) {
                  menuType = 0;
                  animFrame = (animFrame + 1) % 4;
               }
            }
            break;
         case 13:
            // Until the timer fires, elapsed keeps growing so render thickens the bands.
            if (skipPressed || Timers.tick(1, elapsedMs)) {
               backgroundSprite = null;
               nextState = 14;
            } else {
               elapsed += elapsedMs;
            }
            break;
         case 14:
            if (menuMode == 5) {
               nextState = 14;
            }
            break;
         case 21:
            nextState = 23;
            SoundManager.playSound(184550005, false);
            break;
         case 23:
            progressBar.advance(elapsedMs);
            if (progressBar.isComplete()) {
               nextState = 24;
            }
            break;
         case 24:
            // Scrolls at half the screen height per second. Example: height 208 and a 40 ms frame
            // give 208*50/100 = 104, then 104*40/1000 = 4 px; the clamp makes the equality test
            // below reachable.
            int step = GameEngine.canvasHeight * 50 / 100 * elapsedMs / 1000;
            progressY -= step;
            if (progressY <= progressMin) {
               progressY = progressMin;
            }

            if (progressY == progressMin) {
               nextState = 22;
            }
            break;
         case 30:
            nextState = 100;
            inputBlocked = false;
            break;
         case 34:
            if (selectPressed) {
               // One demo play is used at most once per run (reviveUsed) and the remaining count
               // is written to record 2 as one byte.
               if (GameEngine.demoEnabled && GameEngine.demoPlayLimit > 0 && !reviveUsed) {
                  --GameEngine.demoPlaysLeft;
                  reviveUsed = true;
                  RecordStoreAccess.writeRecord(2, 1, new byte[]{(byte)GameEngine.demoPlaysLeft});
               }

               nextState = 100;
            }
            break;
         case 35:
            // The URL screen exits on select under push WAP, or when reached with an empty stack
            // such as from exit.
            if (selectPressed && ("push".equals(GameEngine.wapType) || stackTop == 0)) {
               nextState = GameEngine.STATE_EXIT;
            }
            break;
         case 36:
            if (selectPressed) {
               if (GameEngine.demoEnabled && GameEngine.mrcEnabled) {
                  // With mrc, select returns to the menu after play-limit expiry or opens upgrade
                  // options after time or game expiry; without mrc it shows the URL as a terminal
                  // screen.
                  if (retryRequested) {
                     nextState = 22;
                     retryRequested = false;
                  } else if (upgradeRequested) {
                     nextState = 60;
                  }
               } else {
                  lastOption = GameEngine.STATE_EXIT;
                  nextState = 35;
               }
            }
            break;
         case 37:
            if (selectPressed && "push".equals(GameEngine.wapType)) {
               nextState = 38;
            }
            break;
         case 38:
            // Passes the stored URL to the engine and then exits.
            GameEngine.nextScreen = selectedName;
            nextState = GameEngine.STATE_EXIT;
            break;
         case 45:
            if (selectPressed) {
               // forfeit skips demo info and play counting and enters gameplay directly; otherwise
               // state 30 runs its demo checks first.
               if (forfeit) {
                  nextState = 100;
                  inputBlocked = false;
               } else {
                  nextState = 30;
               }

               if (GameEngine.demoEnabled && GameEngine.demoGameLimit > 0 && selectedIndex >= GameEngine.demoGameLimit) {
                  upgradeText = GameEngine.demoTimeExpPrompt;
                  upgradeRequested = true;
                  nextState = 36;
               }
            }
            break;
         case 46:
            if (selectPressed) {
               nextState = 41;
            }
            break;
         case 101:
            inputBlocked = false;
            break;
         default:
            break;
         }
      }

      if (nextState != 0) {
         applyState(nextState);
      }

      ListMenu.update(elapsedMs);
   }

   private static String[] buildModeMenu() {
      menuItems.removeAllElements();
      menuItems.addElement(GameEngine.apSubscribeText);
      menuItems.addElement(GameEngine.apUnlimitedText);
      return StringUtil.toArray(menuItems);
   }

   /**
    * Paints the current screen: gameplay through GameLoop, otherwise a fill plus the screen's
    * sprite or layer; ListMenu is painted last over every state.
    */
   public static void render(Graphics graphics) {
      if (screenState >= 100) {
         GameLoop.paintFrame(graphics);
      } else {
         switch(screenState) {
         case 2:
         case 3:
         case 5:
            ScreenUtil.resetClip(graphics);
            ScreenUtil.fillScreen(graphics, 0);
            graphics.setColor(16777215);
            graphics.drawString("LOADING", GameEngine.canvasWidth / 2, GameEngine.canvasHeight / 2, 17);
            break;
         case 9:
         case 10:
         case 11:
            ScreenUtil.resetClip(graphics);
            ScreenUtil.fillScreen(graphics, 0);
            if (drawSprite != null) {
               drawSprite.draw(graphics, drawX, drawY);
            }
            break;
         case 12:
            ScreenUtil.resetClip(graphics);
            ScreenUtil.fillScreen(graphics, 0);
            backgroundSprite.draw(graphics, startX, startY);
            break;
         case 13:
            ScreenUtil.resetClip(graphics);
            ScreenUtil.fillScreen(graphics, 0);
            backgroundSprite.draw(graphics, startX, startY);
            // Band thickness grows with elapsed. Example: image height 60 at 500 ms gives
            // 60*500*4/1000/10/3 + 1 = 5 lines for each of the ten bands, spaced a tenth of the
            // image height apart from drawY.
            int lineThickness = backgroundSprite.getHeight() * elapsed * 4 / 1000 / 10 / 3 + 1;

            for(int band = 0; band < 10; ++band) {
               int width = backgroundSprite.getWidth();
               int y = drawY + backgroundSprite.getHeight() * band / 10;

               for(int line = 0; line < lineThickness; ++line) {
                  graphics.drawLine(drawX, y + line, drawX + width, y + line);
               }
            }
            break;
         case 23:
         case 24:
            ScreenUtil.fillScreen(graphics, 266531);
            // The bar is centred horizontally at progressY, which state 24 moves.
            progressBar.setOffset(GameEngine.canvasWidth >> 1, progressY);
            progressBar.render(graphics);
            break;
         case 40:
            ScreenUtil.resetClip(graphics);
            ScreenUtil.fillScreen(graphics, 0);
            powerMeter.setOffset(GameEngine.canvasWidth >> 1, GameEngine.canvasHeight >> 1);
            powerMeter.render(graphics);
            break;
         default:
            break;
         }
      }

      ListMenu.paint(graphics);
   }

   /**
    * Example: state 22 with item 3 selected stores 3 << 16 | 22 = 196630; state 1 in applyState
    * splits it again.
    */
   public static void pushState() {
      stateStack[stackTop++] = screenState | ListMenu.selectedIndex << 16;
   }

   /**
    * Option 0 toggles sound and turns vibration off. Option 1 turns sound off and toggles vibration. At
    * most one of the two is on afterwards.
    */
   private static void toggleOption(int option) {
      boolean vibrationOn;
      if (option == 0) {
         SoundManager.soundEnabled = !SoundManager.soundEnabled;
         vibrationOn = false;
      } else {
         SoundManager.soundEnabled = false;
         if (!SoundManager.vibrationEnabled) {
            vibrationOn = true;
         } else {
            vibrationOn = false;
         }
      }

      SoundManager.vibrationEnabled = vibrationOn;
      // Feedback for the new setting: a sound sample if sound is on, a 400 ms vibration if
      // vibration is on, otherwise silence.
      if (SoundManager.soundEnabled) {
         SoundManager.playSound(184550004, false);
      } else if (SoundManager.vibrationEnabled) {
         SoundManager.stopAll();
         SoundManager.vibrate(400);
      } else {
         SoundManager.stopAll();
      }

   }

   /**
    * Entries read "prefix on" or "prefix off" from the current settings. The vibration entry is
    * left out when the device has none, and the third entry appears only when soundOff is false,
    * as when opened from the main menu.
    */
   private static String[] buildOptionsMenu() {
      menuItems.removeAllElements();
      menuItems.addElement(ResourceReader.getString(570360483) + " " + (SoundManager.soundEnabled ? ResourceReader.getString(570360485) : ResourceReader.getString(570360486)));
      if (!GameEngine.noVibration) {
         menuItems.addElement(ResourceReader.getString(570360484) + " " + (SoundManager.vibrationEnabled ? ResourceReader.getString(570360485) : ResourceReader.getString(570360486)));
      }

      if (!soundOff) {
         menuItems.addElement(ResourceReader.getString(570360487));
      }

      return StringUtil.toArray(menuItems);
   }

   /**
    * Runs once in boot state 5. confirmItems index 0 is no and index 1 is yes, which state 33
    * relies on. The splash image's cached resource is dropped once decoded.
    */
   private static void loadAssets() {
      ResourceReader.readEntries(ResourceReader.readIntArray(622068422));
      confirmItems = new String[]{ResourceReader.getString(570360466), ResourceReader.getString(570360465)};
      backgroundSprite = new PackedImage(ResourceLoader.loadResource(33555159));
      ResourceReader.removeCached(33555159);
      SoundManager.prepareSound(184550003);
      KeyInput.labelOk = ResourceReader.getString(570360468).toCharArray();
      KeyInput.labelRight = ResourceReader.getString(570360469).toCharArray();
      KeyInput.labelLeft = ResourceReader.getString(570360467).toCharArray();
      KeyInput.labelCenter = ResourceReader.getString(570360540).toCharArray();
      TextCache.initFonts(true);
      Camera.init();
   }

   /**
    * Loads image resources into spriteFrames and prepares the listed sounds with resource caching
    * off. It then loads map regions 0, 1, 5 and 18 and the object registry, raising loadProgress
    * through 20, 40, 60, 80, 90 and 100 along the way.
    */
   public static void loadLevelAssets() {
      loadProgress = 0;
      int[] imageIds = ResourceReader.readIntArray(622068425);
      loadedCount = 0;
      loadProgress = 20;
      ResourceReader.cacheDisabled = true;
      spriteFrames = new PackedImage[imageIds.length];

      for(int i = 0; i < imageIds.length; ++i) {
         spriteFrames[i] = new PackedImage(ResourceLoader.loadResource(imageIds[i]));
         ++loadedCount;
      }

      preloadIds = ResourceReader.readIntArray(622068424);

      for(int i = 0; i < preloadIds.length; ++i) {
         SoundManager.prepareSound(preloadIds[i]);
      }

      ResourceReader.cacheDisabled = false;
      loadProgress = 40;
      MapDataLoader.loadIndex();
      MapDataLoader.loadRegion(0, 0);
      loadProgress = 60;
      MapDataLoader.loadRegion(1, 0);
      loadProgress = 80;
      MapDataLoader.loadRegion(5, 0);
      loadProgress = 90;
      MapDataLoader.loadRegion(18, 0);
      loadProgress = 100;
      ObjectRegistry.load(ResourceReader.openStream(50332376), 120);
      loadProgress = 100;
      ResourceReader.closeStream();
   }

   private static String buildUrl(String phoneNumber) {
      String url;
      // Example: apUrl "u?" with mrcMode on and game id 7 gives "u?type=mrc&gid=7", then "&phNo="
      // plus the number, then "&placeHolder=null" unless push WAP is used.
      if (mrcMode) {
         url = GameEngine.apUrl + "type=" + "mrc" + "&gid=" + String.valueOf(GameEngine.mrcGameId);
      } else {
         url = GameEngine.apUrl + "type=" + "non_mrc" + "&gid=" + String.valueOf(GameEngine.mrcGameId);
      }

      if (phoneNumber != "") {
         url = url + "&phNo=" + phoneNumber;
      }

      if (!"push".equals(GameEngine.wapType)) {
         url = url + "&placeHolder=null";
      }

      return url;
   }

   // tries up to three times; the reply '0' means success, '1' refusal
   private static boolean requestServerOk(String url) {
      HttpConnection connection = null;
      InputStream stream = null;
      int tries = 0;

      // A non-200 code, an unknown first byte or an exception each count one try; the third
      // failure returns false. Only the first of up to six reply bytes is checked.
      while(true) {
         try {
            System.out.println("url call:" + url);
            connection = (HttpConnection)Connector.open(url);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Connection", "close");
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
               System.out.println("responseCode: " + responseCode);
               ++tries;
               if (tries > 2) {
                  System.out.println("failing with connection error:" + connection.getResponseCode());
                  return false;
               }
               continue;
            }

            stream = connection.openInputStream();
            byte[] reply = new byte[6];
            stream.read(reply);
            switch(reply[0]) {
            case 48:
               return true;
            case 49:
               return false;
            default:
               ++tries;
               if (tries > 2) {
                  System.out.println("failing with response error code:" + reply[0]);
                  return false;
               }
            }
         } catch (Exception e) {
            System.out.println("1. failing trycount " + tries + " with exception:");
            e.printStackTrace();
            ++tries;
            if (tries > 2) {
               return false;
            }
         } finally {
            // Runs after every attempt, including those that return, so each retry opens a fresh
            // connection.
            try {
               if (connection != null) {
                  connection.close();
               }

               if (stream != null) {
                  stream.close();
               }
            } catch (Exception closeError) {
               return false;
            }

         }
      }
   }
}
