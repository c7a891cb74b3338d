/**
 * Spawns a new {@link ScreenObject} from inline field data.
 *
 * <p>Fields (indexed from {@code o}):</p>
 * <ul>
 *   <li>t    — object type</li>
 *   <li>fx   — X position</li>
 *   <li>fy   — Y position</li>
 *   <li>flip — {@code -1} = flipped</li>
 * </ul>
 */
public final class SpawnOps
{
	
	public static final void spawnFromData( int o, short[] fields )
	{
		// Four consecutive shorts are read: type, x, y and flip.
		short t    = fields[ o ]; o += 1;
		short fx   = fields[ o ]; o += 1;
		short fy   = fields[ o ]; o += 1;
		short flip = fields[ o ];
		
		ScreenObject a = ScreenObject.allocate( t, fx, fy );
		// Only -1 flips. Any other value leaves the object unflipped.
		a.flipped = flip == -1;
		
		// Linking runs after the flip is set.
		ObjectRegistry.scanAndLink( a );
	}
}
