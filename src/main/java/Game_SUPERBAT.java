/*
 * Runs the game as a MIDlet. The constructor registers with GameEngine, loads properties and makes
 * the game canvas the first screen. startApp either starts a one-time license check on its own
 * thread or shows the saved displayable again, resuming play when that is the canvas. run carries
 * out the background job chosen by GameEngine.threadId, counting running jobs in frameLimited and
 * freeing its threads entry when done.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class Game_SUPERBAT
    extends MIDlet
    implements Runnable {

  public Game_SUPERBAT() {
    GameEngine.midlet = this;
    GameEngine.loadProperties(true);

    // Both fields start as the canvas, so startApp can tell by identity whether the game itself is
    // on screen and must be resumed.
    currentDisplayable = currentScreen = GameEngine.createCanvas();
  }

  public void destroyApp(boolean unconditional) {}

  public void pauseApp() {
    GameEngine.pauseGame(true);
  }

  public static void showDisplayable(Displayable d) {
    if (d != null) {
      currentDisplayable = d;
      if (GameEngine.display.getCurrent() != d) {
        GameEngine.display.setCurrent(d);
      }
    }
  }

  public void startApp() {
    // The check runs once, on a separate thread; the started flag sends later calls, such as after
    // pauseApp, down the plain resume path.
    if ( (GameEngine.mrcEnabled) && (!started)) {
      ( (Thread) (new Thread(new LicenseCheck(this)))).start();
      started = true;
    }
    else {
      showDisplayable(currentDisplayable);
      if (currentDisplayable == currentScreen) {
        GameEngine.resumeGame();
      }
    }
  }

  public void run() {
    // The counter goes up before the job and down after it; exceptions are caught, so the
    // decrement runs even when the job fails.
    ++GameEngine.frameLimited;
    // The id is read once, since another startThread may change GameEngine.threadId meanwhile.
    int threadId = GameEngine.threadId;
    try {

      // Case 2 passes threadArgs[0] to platformRequest, waits 100 ms, then exits; case 3 exits at
      // once; case 1 and unknown ids do nothing.
      switch (threadId) {
        case 0:
          GameScreens.loadLevelAssets();
          break;
        case 4:
          SpriteSlots.processQueue();
          break;
        case 5:
          GameLoader.advanceStage();
          break;
        case 2:
          ( (MIDlet) this).platformRequest( (String) GameEngine.threadArgs[0]);
          RandomUtil.sleep(100L);
          ( (MIDlet) this).notifyDestroyed();
          break;
        case 3:
          ( (MIDlet) this).notifyDestroyed();
          break;
        case 1:
        default:
          break;
      }

    }
    catch (Exception exception) {}
    --GameEngine.frameLimited;

    // Clearing the entry frees the job slot; SpriteSlots.submitQueued starts a new loader only
    // while threads[4] is null.
    GameEngine.threads[threadId] = null;
  }

  public final String getProperty(String s, String s1) {
    String s2;
    // Returns the trimmed application property, or the default s1 when it is absent.
    if ( (s2 = ( ( (MIDlet) this).getAppProperty(s))) == null) {
      return s1;
    }
    else {
      return s2.trim();
    }
  }

  private static boolean started = false;
  private static GameCanvas currentScreen;
  private static Displayable currentDisplayable;

  public static GameCanvas getScreen() {
    return currentScreen;
  }

  final class LicenseCheck
      implements Runnable, CommandListener {

    public LicenseCheck(Game_SUPERBAT midlet) {
      this.midlet = midlet;
    }

    public final void run() {
      int msg;
      // Any validate result other than 1 or -1 turns demo mode off and shows the game; with 1 or
      // -1 the game resumes only if demo mode is already on.
      if ( (msg = (new LicenseCanvas(GameEngine.mrcServer, GameEngine.mrcGameId,
                                     GameEngine.carrierId,
                                     GameEngine.carrierDeviceId,
                                     GameEngine.engineVersion, midlet)).validate()) != 1 &&
          msg != -1) {
        GameEngine.demoEnabled = false;
        Game_SUPERBAT.showDisplayable(Game_SUPERBAT.getScreen());
        GameEngine.resumeGame();
      }
      else {
        if (GameEngine.demoEnabled) {
          Game_SUPERBAT.showDisplayable(Game_SUPERBAT.getScreen());
          GameEngine.resumeGame();
        }
        else {
          form = new Form("Access Denied");
          form.append("License expired");
          okCommand = new Command("OK", 1, 1);
          form.addCommand(okCommand);
          form.setCommandListener(this);
          Display.getDisplay(midlet).setCurrent(form);
        }
      }
    }

    public final void commandAction(Command command, Displayable displayable) {
      // OK is the form's only command, and it ends the MIDlet.
      if (command == okCommand) {
        ( (MIDlet) midlet).notifyDestroyed();
      }
    }

    public Form form;
    public Game_SUPERBAT midlet = null;
    public Command okCommand;
  }

}
