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
	 * Sets the target's slot index to {@code i} and enables field 30 when
	 * the slot becomes ready.
	 *
	 * @param o current object
	 * @param i attribute offset
	 */
	public static final void closeTarget( ScreenObject o, int i )
	{
		int r;
		// Without field 48 nothing is closed.
		if( ( r = o.valueOf( 48 ) ) == -1 )
			return;
		
		int target = DualSlotSprite.getSlotB( r );
		// The offset i itself is passed as the slot index, not an attribute value.
		SpriteSlots.setSlotIndex( target, i );
		
		// Field 30 is enabled only if the slot is ready right after the index is set.
		if( SpriteSlots.isSlotReady( target ) )
			o.suspend( 30 );
	}


	// ── Accessors ────────────────────────────────────────────────────────────

	public static final int readArg1( int i ) { return ScreenObject.attributes[ i + 1 ]; }
	public static final int readArg2( int i ) { return ScreenObject.attributes[ i + 2 ]; }
}
