public final class ObjectStateOps
{
	public static final int updateLimit = ScreenObject.BASE_SIZE;

	public static final void setObjectState( ScreenObject a, int o )
	{
		int r, j;
		// Without field 52 nothing changes.
		if( ( r = a.valueOf( 52 ) ) == -1 ) return;
		// The value o itself becomes the slot index.
		SpriteSlots.setSlotIndex( j = AnimationPlayer.getHandle( r ), o );
	}
}
