/**
 * Maps command ids 1, 3 and 4 to a screenId and sets the registry's current id to 2; isLocked and
 * isReady return constants.
 */
public final class CommandHandler
{
	public static int screenId = 0;

	public static boolean isLocked()
	{
		return false;
	}

	public static boolean isReady()
	{
		return true;
	}

	public static boolean handleCommand( int commandId )
	{
		switch ( commandId )
		{
		case 1:
			screenId = 44;
			ObjectRegistry.setCurrentId( 2 );
			break;

		case 3:
			screenId = 45;
			GameScreens.forfeit = true;
			GameScreens.selectedIndex = 1 + GameLoader.currentSetting;
			GameScreens.scoreMode = true;
			ObjectRegistry.setCurrentId( 2 );
			break;

		case 4:
			screenId = 22;
			ObjectRegistry.setCurrentId( 2 );
			break;
		}

		// Returns false for every id; unmatched ids leave screenId unchanged.
		return false;
	}
}
