/**
 * Starting at the registry's first entry for listBase, each entry whose type is linked to listBase
 * receives operation + 93, and the walk stops at getNone. applyFromData reads the operation and
 * the list base from two consecutive script values.
 */
public final class ListOps
{
	public static void applyToMatching( int operation, int listBase )
	{
		int first = ObjectRegistry.findByType( listBase );
		int last  = ObjectRegistry.getNone();
		int curId = first;
		
		while( curId != last )
		{
			int oldId;
			// Repeat while the dispatch replaced the entry's id.
			do
			{
				oldId = ObjectRegistry.getId( curId );
				
				if( LinkTable.isLinked( ObjectRegistry.getType( curId ), listBase ) )
					ObjectRegistry.dispatch( curId, operation + 93 );
			}
			while( oldId != ( oldId = ObjectRegistry.getId( curId ) ) && oldId != -1 );
			
			curId = ObjectRegistry.findNext( listBase, curId );
		}
	}

	public static final void applyFromData( int o, short[] v )
	{
		short op   = v[ o ]; o += 1;
		short list = v[ o ];
		applyToMatching( op, list );
	}
}
