/**
 * Drains and clears the object's registry entry, releases it when popFirst returns -1, and
 * otherwise flushes pending work if the flag is nonzero.
 */
public final class SlotOps
{
	public static final void updateCommandSlot( ScreenObject a, int o, short[] v )
	{
		short flag = v[ o ];
		int r;
		if( ( r = ObjectRegistry.indexOf( a.slotIndex ) ) != -1 )
		{
			ObjectRegistry.drainQueue( r );
			ObjectRegistry.clearChain( r );
			int n;
			if( ( n = ObjectRegistry.popFirst( r ) ) == -1 )
			{
				ObjectRegistry.releaseEntry( r );
				return;
			}
			if( flag != 0 ) ObjectRegistry.flushPending( r );
		}
	}
}
