/**
 * Sets the registry's current id to the script value v[o].
 */
public final class EnqueueOps
{
	public static final void enqueueCommand( int o, short[] v )
	{
		short id = v[ o ];
		ObjectRegistry.setCurrentId( id );
	}
}
