/**
 * Broadcast-sets overlay flag[0] and enable flag[1] on all linked objects of a trigger type.
 * For all objects whose kind has a link to the trigger kind, optionally sets overlayEnabled and/or enabled.
 */
public final class FlagSetter
{
    // delta[i] = trigger kind ID
    // delta[i+1] = overlay enable flag (1 = set overlayEnabled, 0 = leave unchanged)
    // delta[i+2] = enable flag (1 = set enabled, 0 = leave unchanged)
	public static final void applyFlags( int i, short[] delta )
	{
        // Reads three consecutive entries starting at i, so i+2 must lie inside delta.
        short triggerKind = delta[i];
        i++;
        short overlayFlag = delta[i];
        i++;
        short enableFlag = delta[i];
        int count = ScreenObject.getCount();

        for ( int idx = 0; idx < count; idx++ )
		{
			ScreenObject obj;
			short kind;
			// Objects with kind -1 are skipped before the link lookup.
			if ( (kind = (obj = ScreenObject.getObject( idx )).kind) != -1 && LinkTable.isLinked( kind, triggerKind ) )
			{
				// Flags are only ever set here, never cleared.
				if ( overlayFlag == 1 )
				{
					obj.overlayEnabled = true;
				}

				if ( enableFlag == 1 )
				{
					obj.enabled = true;
				}
			}
		}
	}

}
