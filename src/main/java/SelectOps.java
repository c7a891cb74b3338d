/**
 * Conditionally selects a command.
 *
 * <p>Fields (indexed from {@code o}):</p>
 * <ul>
 *   <li>p1 — command page/bank index</li>
 *   <li>p2 — command index within the page</li>
 * </ul>
 *
 * <p>If the object has field 34, the command is forwarded to
 * {@link SpriteSlots#queueCommand}; otherwise it is skipped.</p>
 */
public final class SelectOps
{
	
	public static final void selectIfFlagged( ScreenObject a, int o, short[] fields )
	{
		short p1 = fields[ o ]; o += 1;
		short p2 = fields[ o ];
		int r;
		// Only the presence of field 34 is tested. p1 and p2 are read even when nothing is queued.
		if( ( r = a.find( 34 ) ) != -1 )
			SpriteSlots.queueCommand( p1, p2 );
	}
}
