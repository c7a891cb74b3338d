/**
 * Script actions that resolve a target and turn an object and its target
 * towards each other.
 */
public final class ScriptActions
{
	/**
	 * The attributes starting at offset i are ScreenObject.attributes[i+1] and [i+2].
	 */
	public static final int updateLimit = ScreenObject.BASE_SIZE;


	/**
	 * Looks up a value via a context key and stores the result into the
	 * attribute at offset {@code i+2}.
	 *
	 * <p>Arg1 ({@code i+1}) selects the resolution strategy:</p>
	 * <ul>
	 *   <li>4  — {@link CollisionResolver#getTarget}</li>
	 *   <li>7  — {@link SpriteCollision#getHitId}</li>
	 *   <li>10 — {@link TargetFinder#getTarget}</li>
	 *   <li>56 — {@link SpriteCollision#getHitId}(find(7))</li>
	 * </ul>
	 *
	 * @param o current script object
	 * @param i attribute offset
	 */
	public static final void applyLookup( ScreenObject o, int i )
	{
		int lookup = readArg1( i );
		int r = o.find( lookup );
		int t;
		
		// A missing field or an unknown lookup code writes -1.
		if( r != -1 )
		{
			switch( lookup )
			{
				case 4:
					t = CollisionResolver.getTarget( r );
					break;
				case 7:
					t = SpriteCollision.getHitId( r );
					break;
				case 56:
					// Code 56 ignores r and resolves through field 7 instead.
					t = SpriteCollision.getHitId( o.find( 7 ) );
					break;
				case 10:
					t = TargetFinder.getTarget( r );
					break;
				default:
					t = -1;
			}
		}
		else
			t = -1;
		
		// The result overwrites the i+2 slot, which is the same slot that faceTarget reads its
		// target from.
		writeResult( i, t );
	}
	
	
	/**
	 * Dispatches facing states to the current object and its target.
	 *
	 * <p>The target object ID is read from the attribute at offset
	 * {@code i+2}.  The method compares X positions and flipped states to
	 * choose state 102 or 103 for each object, and 255 or 256 depending on
	 * which side the other one is on.  If the target lies within the width
	 * given by field 16, state 337 or 338 is also dispatched to the
	 * target.</p>
	 *
	 * @param o current script object
	 * @param i attribute offset
	 */
	public static final void faceTarget( ScreenObject o, int i )
	{
		int target = readArg2( i );
		// Field 24 is removed even when no valid target follows.
		o.remove( 24 );
		
		if( target == -1 ||
		    ObjectRegistry.indexOf( target ) == -1 )
			return;
		
		ScreenObject other = ScreenObject.getObject( target );
		
		boolean s1 = o.flipped, s2 = other.flipped;
		
		int x1 = o.x, x2 = other.x, y1 = o.y, y2 = other.y;
		int d1, d2;
		
		// When the flip states differ, both objects get the same state. When they match, they get
		// opposite states. In every branch, equal x is treated as "target not to the right".
		if( s1 )
		{
			if( !s2 )
			{
				if( x2 - x1 > 0 )
				{
					d1 = 102;
					d2 = 102;
				}
				else
				{
					d1 = 103;
					d2 = 103;
				}
			}
			else if( x2 - x1 <= 0 )
			{
				d1 = 103;
				d2 = 102;
			}
			else
			{
				d1 = 102;
				d2 = 103;
			}
		}
		else if( s2 )
		{
			if( x1 < x2 )
			{
				d1 = 103;
				d2 = 103;
			}
			else
			{
				d1 = 102;
				d2 = 102;
			}
		}
		else if( x1 < x2 )
		{
			d1 = 103;
			d2 = 102;
		}
		else
		{
			d1 = 102;
			d2 = 103;
		}
		
		int y;
		
		if( ( y = o.find( 16 ) ) != -1 )
		{
			int w1 = BodySize.getWidth( y );
			
			int r = other.find( 16 );
			int w2 = 0;
			
			if( r != -1 )
				w2 = BodySize.getHeight( r );
			
			// w1 is a full width and is halved around x1, inclusive. For x1=100 and w1=40, x2 must
			// lie in 60..140.
			if( x2 >= x1 - ( w1 >> 1 ) && x2 <= x1 + ( w1 >> 1 ) )
				ObjectRegistry.dispatchTo( target, y2 - ( w2 >> 1 ) < y1 ? 338 : 337 );
		}
		
		// Equal x gives 256 to both objects.
		int f1 = x2 >= x1 ? 256 : 255;
		int f2 = x1 >= x2 ? 256 : 255;
		
		// The object's own states are dispatched before the target's.
		ObjectRegistry.dispatchTo( o.slotIndex, d1 );
		ObjectRegistry.dispatchTo( o.slotIndex, f1 );
		
		ObjectRegistry.dispatchTo( target, d2 );
		ObjectRegistry.dispatchTo( target, f2 );
	}
	
	
	// ── Accessors ────────────────────────────────────────────────────────────

	private static int readArg1( int i ) { return ScreenObject.attributes[ i + 1 ]; }
	private static int readArg2( int i ) { return ScreenObject.attributes[ i + 2 ]; }
	private static void writeResult( int i, int v ) { ScreenObject.attributes[ i + 2 ] = v; }
}
