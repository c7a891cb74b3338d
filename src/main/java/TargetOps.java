/**
 * Opens and closes the "target" slot of an object.
 *
 * <p>The target is resolved via {@link ScreenObject#valueOf(int)} with
 * key 48, then mapped through {@link DualSlotSprite#getSlotB(int)}.</p>
 */
public final class TargetOps
{
	public static final int updateLimit = ScreenObject.BASE_SIZE;


	/**
	 * Sets the target's slot values to {@code arg2} (flag false).
	 *
	 * @param o current object
	 * @param i attribute offset
	 */
	public static final void openTarget( ScreenObject o, int i )
	{
		int r;
		// Without field 48 nothing is opened.
		if( ( r = o.valueOf( 48 ) ) == -1 )
			return;
		
		int target = DualSlotSprite.getSlotB( r );
		// The slot gets arg2, 0 and a false flag.
		SpriteSlots.setSlotValuesWithFlag( target, readArg2( i ), 0, false );
	}


	/**
	 * Advances the target's animation by {@code i} and suspends field 30 when
	 * the animation is complete.
	 *
	 * @param o current object
	 * @param i time to advance by
	 */
	public static final void closeTarget( ScreenObject o, int i )
	{
		int r;
		// Without field 48 nothing is closed.
		if( ( r = o.valueOf( 48 ) ) == -1 )
			return;
		
		int target = DualSlotSprite.getSlotB( r );
		// Here i is the time to advance by, not an attribute offset.
		SpriteSlots.advanceSlot( target, i );
		
		// Field 30 is suspended only if the animation is complete right after it advances.
		if( SpriteSlots.isSlotReady( target ) )
			o.suspend( 30 );
	}


	// ── Accessors ────────────────────────────────────────────────────────────

	public static final int readArg1( int i ) { return ScreenObject.attributes[ i + 1 ]; }
	public static final int readArg2( int i ) { return ScreenObject.attributes[ i + 2 ]; }
}
