public final class ObjectStateOps
{
	public static final int updateLimit = ScreenObject.BASE_SIZE;

	public static final void setObjectState( ScreenObject a, int o )
	{
		int r, j;
		// Without field 52 nothing changes.
		if( ( r = a.valueOf( 52 ) ) == -1 ) return;
		// The value o is the time the animation advances by.
		SpriteSlots.advanceSlot( j = AnimationPlayer.getHandle( r ), o );
	}
}
