public final class CounterStepOps
{
	public static final int updateLimit = ScreenObject.BASE_SIZE;

	/**
	 * Raises the value of field 12 by {@code arg1 * n >> 10} while it is
	 * below its maximum.
	 */
	public static final void advanceCounter( ScreenObject a, int o, int n )
	{
		int r = a.find( 12 );
		int v = HealthFeedback.getHp( r );
		
		// The amount is fixed point, with n=1024 meaning the full arg1. For example, arg1 50 with
		// n 512 adds 25. The only limit tested is v before adding, so the sum may pass the
		// maximum.
		if( v < HealthFeedback.getMaxHp( r ) )
		{
			HealthFeedback.setHp( r, v + ( readArg1( o ) * n >> 10 ) );
			// The hp value from before the increase is passed on.
			HealthFeedback.applyDamage( a, r, v );
		}
	}
	
	public static final void skipIfMissing( ScreenObject a )
	{
		// Field 14 is removed whenever field 12 is absent.
		if( a.find( 12 ) == -1 ) a.remove( 14 );
	}
	
	private static int readArg1( int i ) { return ScreenObject.attributes[ i + 1 ]; }
}
