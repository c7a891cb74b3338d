/**
 * Decrements a counter by a given amount and reacts when it is depleted.
 *
 * <p>The counter is stored as {@code attributes[i+1]}.  When the result
 * reaches zero or below, field 9 is removed and state 230 is dispatched to
 * the current object.</p>
 */
public final class CounterOps
{
	public static final int updateLimit = ScreenObject.BASE_SIZE;
	
	
	/**
	 * Reduces the counter stored at {@code attributes[i+1]} by {@code arg1}.
	 * If the new value is ≤ 0, removes field 9 and dispatches state 230.
	 *
	 * @param o    current object
	 * @param i    attribute offset
	 * @param arg1 amount to subtract
	 */
	public static final void decrementCounter( ScreenObject o, int i, int arg1 )
	{
		int v = readCounter( i );
		// The result is not clamped. For example, a counter of 5 less 7 stores -2. Every call that
		// leaves it at or below 0 removes field 9 and dispatches 230 again.
		v -= arg1;
		writeCounter( i, v );
		
		if( v <= 0 )
		{
			o.remove( 9 );
			ObjectRegistry.dispatchTo( o.slotIndex, 230 );
		}
	}
	
	
	// ── Accessors ────────────────────────────────────────────────────────────

	private static int  readCounter( int i ) { return ScreenObject.attributes[ i + 1 ]; }
	public static final void writeCounter( int i, int v ) { ScreenObject.attributes[ i + 1 ] = v; }
}
