/**
 * Passes a value from the script data to
 * {@link ObjectRegistry#removeEntry(int, int)} for the object's slot.
 */
public final class CommandOps
{
	/**
	 * Removes entry {@code v[o]} for the object's slot.
	 *
	 * @param a the object whose slot is used
	 * @param o offset of the value in {@code v}
	 * @param v the script data
	 */
	public static final void applyCommand( ScreenObject a, int o, short[] v )
	{
		// A single short at v[o] names the entry to remove.
		short e = v[ o ];
		ObjectRegistry.removeEntry( a.slotIndex, e );
	}
}
