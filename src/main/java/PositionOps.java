/**
 * Moves an object to a new position.
 *
 * <p>Fields (indexed from {@code o}):</p>
 * <ul>
 *   <li>x — new X coordinate</li>
 *   <li>y — new Y coordinate</li>
 * </ul>
 *
 * <p>Delegates the move to {@link ObjectRegistry#replaceEntry}.</p>
 */
public final class PositionOps
{
	
	public static final void setPosition( ScreenObject a, int o, short[] fields )
	{
		// Two consecutive shorts are read, x at o and y at o+1.
		short x = fields[ o ]; o += 1;
		short y = fields[ o ];
		ObjectRegistry.replaceEntry( a.slotIndex, x, y );
	}
}
