/**
 * Getter accessors for position pairs in the attribute array.
 */
public final class PositionData
{
	// Position getter (slot+1 = x, slot+2 = y)

	public static final int getX( int slot )
	{
		// Same slot+1 / slot+2 layout as SpriteRenderer; drawSprite reads this for attribute 56.
		return ScreenObject.attributes[ slot + 1 ];
	}



	public static final int getY( int slot )
	{
		return ScreenObject.attributes[ slot + 2 ];
	}

}
