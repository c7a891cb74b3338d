import javax.microedition.midlet.MIDlet;

/**
 * With no implementation selected every static call does nothing.
 */
public abstract class SoundManager
{
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    public static boolean looping = true;
    public static boolean createPlayerEachTime = false;
    private static SoundManager impl = null;

    /**
     * Properties are read once at class load, so GameEngine.midlet must be set before this class
     * is first used.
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
        // looping is the inverse of the No-Looping property.
        looping =
                !StringUtil.parseBoolean(
                    GameEngine.midlet.getProperty("Glu-Sound-No-Looping", null)
                                   );

        // An absent or unrecognised name leaves impl null and sound silent.
        String mgrName = GameEngine.midlet.getProperty("Glu-Sound-Manager", null);

        if (mgrName == null)
        {
            return;
        }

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

    public abstract void startPlayback(int slot);

    public static void playSound(int slot)
    {
        if (impl != null)
        {
            impl.startPlayback(slot);
        }
    }

    public abstract void applyLoop(int slot, boolean loop);

    public static void setLoop(int slot, boolean loop)
    {
        if (impl != null)
        {
            impl.applyLoop(slot, loop);
        }
    }

    public abstract void applyMute(int slot, boolean mute);

    public static void setMuted(int slot, boolean mute)
    {
        if (impl != null)
        {
            impl.applyMute(slot, mute);
        }
    }

    public abstract void releaseAll();

    public static void stopAll()
    {
        if (impl != null)
        {
            impl.releaseAll();
        }
    }

    public abstract void stopPlayback(int slot);

    public static void stopSound(int slot)
    {
        if (impl != null)
        {
            impl.stopPlayback(slot);
        }
    }

    public abstract void releasePlayer(int slot);

    public static void releaseSound(int slot)
    {
        if (impl != null)
        {
            impl.releasePlayer(slot);
        }
    }

    public abstract void initPlayer(MIDlet ref, String cfgPrefix);

    public static void initSoundManager(MIDlet ref, String cfgPrefix)
    {
        if (impl != null)
        {
            impl.initPlayer(ref, cfgPrefix);
        }
    }
}
