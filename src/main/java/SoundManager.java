/*
 * Static front for sound, vibration and link opening that forwards each call to one
 * implementation, picked from application properties when the class loads. With no midlet, no
 * manager name or an unrecognised one, impl stays null and every static call does nothing. When
 * there is no midlet, the flags also keep their defaults.
 */
import javax.microedition.midlet.MIDlet;

public abstract class SoundManager
{
    public static boolean soundEnabled = true;
    public static boolean vibrationEnabled = true;
    public static boolean looping = true;
    public static boolean createPlayerEachTime = false;
    private static SoundManager impl = null;

    /**
     * Runs once on class load, so GameEngine.midlet must already be set for the properties to be
     * read.
     */
    static
    {
        loadConfig();
    }

    private static void loadConfig()
    {
        if (GameEngine.midlet == null)
        {
            return;
        }

        createPlayerEachTime =
                StringUtil.parseBoolean(
                    GameEngine.midlet.getProperty("Glu-Sound-Create-Player-Everytime", null)
                                   );
        // The property disables looping, so its parsed value is negated.
        looping =
                !StringUtil.parseBoolean(
                    GameEngine.midlet.getProperty("Glu-Sound-No-Looping", null)
                                   );

        String mgrName = GameEngine.midlet.getProperty("Glu-Sound-Manager", null);

        if (mgrName == null)
        {
            return;
        }

        // Names are matched exactly and case-sensitively, and each one picks a different player
        // subclass.
        if ("midp20".equals(mgrName))
        {
            impl = new MusicPlayer();
        }
        else if ("sprint".equals(mgrName))
        {
            impl = new AudioPlayer();
        }
        else if ("samsung".equals(mgrName))
        {
            impl = new SoundPlayer();
        }
    }

    public abstract void preparePlayer(int id);

    /**
     * Each static method below pairs with the abstract method above it and is silently skipped
     * when impl is null.
     */
    public static void prepareSound(int id)
    {
        if (impl != null)
        {
            impl.preparePlayer(id);
        }
    }

    public abstract void play(int id, boolean loop);

    public static void playSound(int id, boolean loop)
    {
        if (impl != null)
        {
            impl.play(id, loop);
        }
    }

    public abstract void start(int id, boolean loop);

    public static void startSound(int id, boolean loop)
    {
        if (impl != null)
        {
            impl.start(id, loop);
        }
    }

    public abstract void stopCurrent();

    public static void stopAll()
    {
        if (impl != null)
        {
            impl.stopCurrent();
        }
    }

    public abstract void startVibration(int duration);

    public static void vibrate(int duration)
    {
        if (impl != null)
        {
            impl.startVibration(duration);
        }
    }

    public abstract void releasePlayer(int id);

    public static void releaseSound(int id)
    {
        if (impl != null)
        {
            impl.releasePlayer(id);
        }
    }

    public abstract void openLink(MIDlet midlet, String url);

    public static void openPlatformLink(MIDlet midlet, String url)
    {
        if (impl != null)
        {
            impl.openLink(midlet, url);
        }
    }
}
