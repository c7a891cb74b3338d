// Writes the given value to attribute slot+2.
public final class SlotWriter
{
	public static final void setSlot2( int slotIndex, int slot2Value )
	{
		// slotIndex is a base offset into the shared attributes array; only slot+2 is written.
		ScreenObject.attributes[ slotIndex + 2 ] = slot2Value;
	}

}
