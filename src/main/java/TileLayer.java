import javax.microedition.lcdui.Graphics;

/**
 * One layer of tiles, walked by exec in one of four modes. The fields g, probe, bounds and tileRef
 * are static, so every instance shares them, and only one walk may run at a time.
 */
public final class TileLayer
{
	// Tile ids from this value on are plain colour fills.
	private static final int FILL_TILE_BASE = 2657;
	
	// Fill colour that marks a transparent tile.
	private static final int TRANSPARENT_FILL = -1;
	
	
	/**
	 * Holds the target graphics only while render runs, so mode 0 can draw without passing it
	 * through exec. It is null at all other times.
	 */
	public static Graphics g;
	
	
	public TileLayer()
	{
		tileRef = new short[1][3];
		cp = new short[2][3];
		probe = new int[4];
		bounds = new int[4];
		// A state of -1 means "no state", and exec then walks nothing.
		state = -1;
		cursor = IndexCursor.newState();
	}
	
	
	/**
	 * Call setLayerFrame first, because the cursor is set up from layerTimes[layerId][state]. A
	 * state of -1 leaves the cursor untouched.
	 */
	public final TileLayer setState( int state, int flags, boolean loop )
	{
		this.state = state;
		this.flags = flags;
		
		if( this.state != -1 )
			IndexCursor.init( cursor, MapDataLoader.layerTimes[ layerId ][ this.state ], 1, 1, loop );
		
		return this;
	}
	
	
	public final boolean isActive()
	{
		return this.cursor[ 0 ][ 1 ] == 1;
	}
	
	
	public final void render( Graphics g )
	{
		TileLayer.g = g;
		exec( 0 );
		TileLayer.g = null;
	}
	
	
	public final void resetBounds()
	{
		// The bounds are seeded with MAX/MIN so the first tile replaces them. If there are no
		// tiles, bounds keeps min greater than max.
		bounds[ 0 ] = bounds[ 1 ] = Integer.MAX_VALUE;
		bounds[ 2 ] = bounds[ 3 ] = Integer.MIN_VALUE;
		exec( 2 );
	}
	
	
	public final boolean hitTest()
	{
		// The flag is cleared first so that a hit from an earlier call is not reported again.
		SpriteSlots.selectionActive = false;
		exec( 3 );
		return SpriteSlots.selectionActive;
	}
	
	
	private static boolean isTransparent( int fi )
	{
		// The && stops ids below FILL_TILE_BASE from making a negative index. Such ids are never
		// transparent.
		return fi >= FILL_TILE_BASE && MapDataLoader.extraHashes[ fi - FILL_TILE_BASE ] == TRANSPARENT_FILL;
	}
	
	
	public final void advance( int time )
	{
		if( this.state != -1 )
			IndexCursor.moveBy( cursor, time );
	}
	
	
	public final TileLayer setLayerFrame( int layerId, int frame )
	{
		this.layerId = layerId;
		this.frame = frame;
		return this;
	}
	
	
	public final TileLayer setOffset( int x, int y )
	{
		offsetX = x;
		offsetY = y;
		return this;
	}
	
	
	public final TileLayer skipTo( int time )
	{
		IndexCursor.skipTo( cursor, time );
		return this;
	}
	
	
	public final boolean isComplete()
	{
		return IndexCursor.isAtEnd( cursor );
	}
	
	
	/**
	 * Walks all tiles of the current frame.
	 * Mode 0 draws, mode 1 probes {@link #probe}, mode 2 grows {@link #bounds},
	 * mode 3 looks up the selected tile.
	 */
	private void exec( int mode )
	{
		if( state >= 0 )
		{
			// The cursor entry [0][8] picks which sublayer of the current state is walked.
			short sub = MapDataLoader.layerShorts[ layerId ][ state ][ this.cursor[ 0 ][ 8 ] ];
			
			// Planes and tiles are walked from last to first. In mode 0 plane 0 is drawn last and
			// ends on top. In modes 1 and 3 the last match (plane 0, tile 0) is the one kept.
			for( int j = MapDataLoader.subLayerPlanes[ layerId ][ sub ] - 1; j >= 0; j-- )
			{
				short pi = MapDataLoader.subShortIds[ layerId ][ sub ][ j ];
				// Each packed value holds signed 16-bit halves, with x high and y low. For
				// example, 0x0003FFFE gives bx=3 and by=-2.
				short bx =             ( short )( MapDataLoader.subIntValues[ layerId ][ sub ][ j ] >> 16 );
				short by =             ( short )( MapDataLoader.subIntValues[ layerId ][ sub ][ j ] & 0xFFFF );
				
				for( int k = MapDataLoader.regionPlanes[ layerId ][ pi ] - 1; k >= 0; k-- )
				{
					short tileId = MapDataLoader.planeTileIds   [ layerId ][ pi ][ k ];
					byte group;
					short[][] ptr;
					
					// Optional substitution of the tile id for the current frame.
					if( ( group = MapDataLoader.tileFlags2[ layerId ][ frame ] ) == -1 )
					{
						setPoint( tileRef[ 0 ], tileId, ( short )0, ( short )0 );
						ptr = tileRef;
					}
					else
					{
						int index;
						
						// groupFirst[group] must be sorted ascending for the binary search.
						// groupSecond[group] is parallel to it and holds the replacement ids.
						if( ( index = binarySearch( MapDataLoader.groupFirst[ group ], tileId ) ) == -1 )
						{
							setPoint( tileRef[ 0 ], tileId, ( short )0, ( short )0 );
							ptr = tileRef;
						}
						else
						{
							short replaced = MapDataLoader.groupSecond[ group ][ index ];
							setPoint( tileRef[ 0 ], replaced, ( short )0, ( short )0 );
							ptr = tileRef;
						}
					}
					
					// ptr is always tileRef, which has one entry, so this loop runs once per tile.
					for( int l = 0; l < ptr.length; l++ )
					{
						short fi = ptr[ l ][ 0 ];
					    
						int tv  = MapDataLoader.planeTileValues[ layerId ][ pi ][ k ];
						int cx  = bx + ( short )( tv >> 16 ) + ptr[ l ][ 1 ];
						int cy  = by + ( short )( tv & 0xFFFF      ) + ptr[ l ][ 2 ];
						// Width sits in the high 16 bits (read unsigned through >>>) and height in
						// the low 16 bits.
						int wh  = MapDataLoader.packedTileValue( fi );
						int tsx = wh >>> 16;
						int tsy = wh & 0xFFFF;
						
						// Mirrors about x=0 while keeping the tile's extent. For cx=5 and tsx=10
						// the span 5..15 becomes -15..-5.
						if( ( flags & 2 ) != 0 )
							cx = -( cx + tsx );
						
						if( ( flags & 1 ) != 0 )
							cy = -( cy + tsy );
						
						// The swap runs after both mirrors, so the flags combine as flip then
						// transpose. Changing the order changes the result.
						if( ( flags & 4 ) != 0 )
						{
							int t;
							t = cx; cx = cy; cy = t;
							t = tsx; tsx = tsy; tsy = t;
						}
						
						// The offset is added after flipping, so flips pivot on the layer origin
						// and not on the screen.
						cx += offsetX;
						cy += offsetY;
						
						if( mode == 0 )
						{
							// Ids below FILL_TILE_BASE are images, drawn with the layer flags mixed
							// with the tile's own type. Higher ids are colour fills.
							if( fi < FILL_TILE_BASE )
							{
								byte tti = MapDataLoader.tileTypes[ fi ];
								int transform = BitMixer.mixBits( flags, tti );
								
								MapDataLoader.tileEntity( fi ).draw( g, cx, cy, transform );
							}
							else
							{
								int color = MapDataLoader.extraHashes[ fi - FILL_TILE_BASE ];
								if( color != TRANSPARENT_FILL )
								{
									g.setColor( color );
									g.fillRect( cx, cy, tsx, tsy );
								}
							}
						}
						else if( mode == 1 )
						{
							// probe holds the probe x, y and radius in [0..2]. probe[3] receives the
							// last tile hit and is not reset here, so callers must preset it. With
							// filterEnabled set, only transparent fill tiles count.
							if( !filterEnabled || isTransparent( fi ) )
							{
								int radius = probe[ 2 ];
								int px = probe[ 0 ];
								int py = probe[ 1 ];
								
								// This is a square probe. The left and top edges are inclusive and
								// the right and bottom edges exclusive.
								if( px + radius >= cx && px - radius < cx + tsx && py + radius >= cy && py - radius < cy + tsy )
									probe[ 3 ] = fi;
							}
						}
						else if( mode == 3 )
						{
							if( ( !filterEnabled || isTransparent( fi ) ) && fi >= FILL_TILE_BASE && SpriteSlots.currentIndexMode == MapDataLoader.extraFlags[ fi - FILL_TILE_BASE ] )
							{
								// The selection is stored relative to the layer origin by undoing
								// the offset.
								SpriteSlots.offsetX = cx - offsetX;
								SpriteSlots.offsetY = cy - offsetY;
								SpriteSlots.boundsW = tsx;
								SpriteSlots.boundsH = tsy;
								SpriteSlots.selectionActive = true;
							}
						}
						else
						{
							// bounds becomes {minX, minY, maxX, maxY}, where max is the exclusive
							// right/bottom edge.
							bounds[ 0 ] = cx       < bounds[ 0 ] ? cx        : bounds[ 0 ];
							bounds[ 2 ] = cx + tsx < bounds[ 2 ] ? bounds[ 2 ] : cx + tsx;
							bounds[ 1 ] = cy       < bounds[ 1 ] ? cy        : bounds[ 1 ];
							bounds[ 3 ] = cy + tsy < bounds[ 3 ] ? bounds[ 3 ] : cy + tsy;
						}
					}
				}
			}
		}
	}
	
	
	public static int[] probe;
	public static int[] bounds;
	
	
	private static void setPoint( short[] point, short p0, short p1, short p2 )
	{
		point[ 0 ] = p0; point[ 1 ] = p1; point[ 2 ] = p2;
	}
	
	
	public static short[][] tileRef;
	public static short[][] cp;
	
	
	private static int binarySearch( short[] a, int key )
	{
		for( int i = 0, high = a.length - 1; i <= high; )
		{
			// + binds tighter than >>, so this is (i + high) >> 1.
			int mid = i + high >> 1;
			short midVal = a[ mid ];
			
			if( midVal == key )
				return mid;
			else if( key < midVal )
				high = mid - 1;
			else if( key > midVal )
				i = mid + 1;
		}
		
		// -1 means the key was not found.
		return -1;
	}
	
	
	public int layerId;
	public int frame;
	public int flags;
	public int state;
	public int offsetX, offsetY;
	
	public boolean filterEnabled;
	public int[][] cursor;
}
