import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class TileMap
{

	/**
	 * Positions used by the sweeps and conversions are fixed-point with 10 fraction bits, so 1024
	 * is one whole tile.
	 */
	public static int tileSize = 24;
	public static int tileMask = tileSize - 1;

	// map data, indexed by [layer][cell]
	//

	public static int layerCount;

	public static int mapPixelWidth; // in pixels
	public static int mapPixelHeight; // in pixels
	public static int mapWidth, mapHeight; // in tiles

	/**
	 * Per layer, triples of [first cell, cell count, offset into spanData]; spans must be in
	 * ascending cell order and not overlap, since drawing only walks forward.
	 */
	public static short[][] spanTable;
	/**
	 * One byte per covered cell: the low 7 bits are the tile index, and bit 7 mirrors the tile.
	 */
	public static byte[][] spanData;

	// tile properties, indexed by [tile]
	public static byte[] tileFlags;
	/**
	 * Being bytes, values above 127 read as negative and are treated as no sprite.
	 */
	public static byte[] tileSpriteA; // sprite index + 1, 0 for none
	public static byte[] tileSpriteB; // sprite index + 1, 0 for none

	public static PackedImage[] tileSprites;

	/* internal */
	public static int hitX, hitY, hitFlags;
	/**
	 * Left at the span where the last scan stopped.
	 */
	public static int spanIndex;

	// loaded resources, -1 if none
	public static int loadedMapIndex = -1;
	public static int loadedSpriteIndex = -1;

	/**
	 * Converts fixed-point tiles to pixels: 2048 (two tiles) * 24 >> 10 = 48.
	 */
	public static final int tileToPixel(int x)
	{
		return ((x * tileSize) >> 10);
	}

	/**
	 * Converts pixels to fixed-point tiles: (48 << 10) / 24 = 2048. The shift leaves int range
	 * once x reaches 2^21.
	 */
	public static final int pixelToTile(int x)
	{
		return ((x << 10) / tileSize);
	}

	public static final int getTileSize()
	{
		return tileSize;
	}

	public static final int getFixedMapWidth()
	{
		return pixelToTile(mapPixelWidth);
	}

	public static final int getFixedMapHeight()
	{
		return pixelToTile(mapPixelHeight);
	}

	public static final int getHitX()
	{
		return hitX;
	}

	public static final int getHitY()
	{
		return hitY;
	}

	// format of map data
	// - map data is indexed on a "cell" basis (linear array)
	// - each layer holds spans of [first cell, length, data offset]
	// - cells outside of all spans are empty

	// read in tile and map data from a resource
	//
	public static void loadMap(int mapID)
	{
		DataInputStream input = null;
		int[] idMapGroup = ResourceReader.readIntArray(622068426);
		int resourceId = idMapGroup[mapID];

		input = ResourceReader.openStream(resourceId);

		try
		{
			layerCount = input.readByte();
			input.readUnsignedByte(); // flags (unused)

			mapWidth = input.readUnsignedShort();
			mapHeight = input.readUnsignedShort();
			mapPixelWidth = (mapWidth * tileSize);
			mapPixelHeight = (mapHeight * tileSize);

			// read in flags and sprite data
			//
			tileFlags = new byte[input.readUnsignedShort()];
			tileSpriteA = new byte[tileFlags.length];
			tileSpriteB = new byte[tileFlags.length];

			for (int i = 0; i < tileFlags.length; i++)
			{
				tileFlags[i] = input.readByte();
				tileSpriteA[i] = input.readByte();
				tileSpriteB[i] = input.readByte();
			}

			// read in indices
			//
			spanTable = new short[layerCount][];
			spanData = new byte[layerCount][];

			// read in indices and link data
			//
			int dataSum = 0;
			short[] linkData = null;
			byte[] indexData = null;

			for (int i = 0; i < layerCount; i++)
			{
				// Counts are signed shorts, and each span takes three shorts.
				linkData = new short[(input.readShort() * 3)];
				indexData = new byte[input.readShort()];

				// read in link data
				//
				dataSum = 0;

				for (int j = 0; j < linkData.length; j += 3)
				{
					linkData[j + 0] = input.readShort(); // left
					linkData[j + 1] = input.readShort(); // length
					// Offsets are a running total, so span data lies back to back: lengths 5 and 3
					// give offsets 0 and 5.
					linkData[j + 2] = (short) dataSum; // offset

					input.readFully(indexData, dataSum, linkData[j + 1]);
					dataSum += linkData[j + 1];
				}

				spanTable[i] = linkData;
				spanData[i] = indexData;
			}
		}
		catch (Exception e)
		{

		}
		ResourceReader.closeStream();

		// Records the resource id, not the mapID argument, and is set even when reading stopped
		// part way.
		loadedMapIndex = resourceId;

	}

	// read in tile sprites from a resource
	//
	public static void loadSprites(int index)
	{
		// do not cache the images
		ResourceReader.cacheDisabled = true;
		int[] idSpriteGroup = ResourceReader.readIntArray((622068165 + index));

		// read in base tile images
		//
		tileSprites = new PackedImage[idSpriteGroup.length];

		for (int i = 0; i < idSpriteGroup.length; i++)
		{
			tileSprites[i] = new PackedImage();

			byte[] data = ResourceLoader.loadResource(idSpriteGroup[i]);

			tileSprites[i].load(data, 0);
			tileSprites[i].load(data, 2);
		}
		// re-enable caching
		ResourceReader.cacheDisabled = false;

		loadedSpriteIndex = index;
	}

	// render a region of a layer at the specified screen coordinates
	//
	public static void drawLayer(Graphics graphics, int layer, int dstX, int dstY, int srcCol, int srcRow, int srcW,
	        int srcH)
	{
		short[] linkData = spanTable[layer];
		byte[] indexData = spanData[layer];

		if (linkData.length <= 0 || indexData.length <= 0)
		{
			return;
		}

		int indexLeft = linkData[0];
		int indexRight = indexLeft + linkData[1] - 1;
		// First cell of the region in row-major order; spans that end before it are passed over by
		// the span-advance branch.
		int index = srcRow * mapWidth + srcCol;

		int x = dstX;
		int y = dstY;
		int w = srcW;
		int h = srcH;

		int searchIndex = 0;

		while (true)
		{
			if (index <= indexRight && w > 0)
			{
				if (index >= indexLeft)
				{

					int flipFlag = 0;
					// The top bit marks a mirrored tile and is stripped before tile properties are
					// indexed.
					int data = indexData[linkData[searchIndex + 2] + index - indexLeft] & 0xFF; // offset

					if (data >= 0x80)
					{
						data -= 0x80;
						flipFlag = 2;
					}

					// draw base sprite
					//
					int spriteIndex = tileSpriteA[data] - 1;
					if (spriteIndex >= 0)
					{
						tileSprites[spriteIndex].drawFrame(graphics, x, y, 0, flipFlag);
					}

					// draw top sprite
					//
					spriteIndex = tileSpriteB[data] - 1;
					if (spriteIndex >= 0)
					{
						tileSprites[spriteIndex].drawFrame(graphics, x, y, 0, flipFlag);
					}
				}

				x += tileSize;

				index++;
				w--;
				continue;
			}

			// end of the row -> move to the start of the next one
			if (w <= 0)
			{
				if (--h <= 0)
				{
					return;
				}

				x = dstX;
				y += tileSize;
				// Jumps from one past the region's right edge to its left edge on the next row.
				index += (mapWidth - srcW);
				w = srcW;
			}

			// past the current span -> move to the next one
			if (index > indexRight)
			{
				searchIndex += 3;

				if (searchIndex >= linkData.length)
				{
					return;
				}

				indexLeft = linkData[searchIndex + 0]; // left
				indexRight = indexLeft + linkData[searchIndex + 1] - 1; // length
			}
		}
	}

	// look for a tile intersect with the specified hitbox adjustment
	// - if one is encountered, it will be resolved and the collision flags set
	// - dx is in fixed-point form
	//
	public static final boolean sweepHorizontal(int x, int y, int w, int h, int dx)
	{
		return sweepHorizontalAt(Camera.getActiveLayer(), 0, x, y, w, h, dx);
	}

	private static boolean sweepHorizontalAt(int layer, int layerFlags, int x, int y, int w, int h, int dx)
	{
		// if invalid layer -> fail
		if (layer == -1)
		{
			return false;
		}

		// Callers pass the bottom centre; this turns x,y into the top-left corner, and dx into the
		// target left edge.
		x -= (w >> 1);
		y -= h;

		dx -= (w >> 1);

		int a1, a2, b1, b2;

		int step, adj, collisionFlag;

		a2 = (y >> 10);
		b2 = ((y + h) >> 10);

		if (dx < x)
		{ // moving left
			step = -1;

			// Scans from the column left of the current left edge down to the column holding the
			// target left edge.
			a1 = ((x) >> 10) - 1;
			b1 = (dx >> 10) - 1;

			// A tile only collides when every bit of this flag is set on it.
			collisionFlag = 10;
			// Sets the centre so the left edge meets the hit column's right edge: column 5 with w
			// 512 gives 5120 + 256 + 1024 = 6400.
			adj = (w >> 1) + 1024;
		}
		else
		{ // moving right
			step = 1;

			a1 = ((x + w) >> 10) + 1;
			b1 = ((dx + w) >> 10) + 1;

			collisionFlag = 5;
			// Places the right edge about one pixel (1024 / 24 = 42) before the hit column.
			adj = -((w >> 1) + 1024 / tileSize);
		}

		for (int i = a1; (step > 0 && i < b1) || (step < 0 && i > b1); i += step)
		{
			// finds the value to adjust x by upon collision
			if (scanCells(layer, layerFlags, i, a2, i, b2, collisionFlag))
			{
				hitX = (hitX << 10) + adj;
				return true;
			}
		}
		return false;
	}

	// look for a tile intersect with the specified hitbox adjustment
	// - if one is encountered, it will be resolved and the collision flags set
	// - dy is in fixed-point form
	//
	public static final boolean sweepVertical(int x, int y, int w, int h, int dy)
	{
		return sweepVerticalAt(Camera.getActiveLayer(), 0, x, y, w, h, dy);
	}

	private static boolean sweepVerticalAt(int layer, int layerFlags, int x, int y, int w, int h, int dy)
	{
		// Unlike the horizontal sweep, -1 falls back to the active layer.
		if (layer == -1)
		{
			layer = Camera.getActiveLayer();
		}

		// if invalid layer -> fail
		if (layer == -1)
		{
			return false;
		}

		x -= (w >> 1);
		y -= h;

		dy -= h;

		int a1, a2, b1, b2;

		int adj, collisionFlag;

		a1 = (x >> 10);
		b1 = ((x + w) >> 10);

		// moving up
		if (dy < y)
		{
			a2 = (dy >> 10);
			b2 = ((y) >> 10);

			collisionFlag = 12;
			adj = h + 1024;
		}
		else
		{ // moving down
			a2 = ((y + h) >> 10);
			b2 = ((dy + h) >> 10);

			collisionFlag = 3;
			// Leaves the bottom about one pixel above the top of the hit row.
			adj = -(1024 / tileSize);
		}

		// clamp to map area
		int mapW = (getFixedMapWidth()) >> 10;

		// finds the value to adjust y by upon collision
		if (scanCells(layer, layerFlags, MathUtil.min(mapW - 1, MathUtil.max(0, a1)), a2,
		        MathUtil.min(mapW - 1, MathUtil.max(0, b1)), b2, collisionFlag))
		{

			hitY = (hitY << 10) + adj;

			// Tiles with flag 0x20 put the landing point half a tile (512) lower.
			if ((hitFlags & 0x20) != 0)
			{
				hitY += 512;
			}

			return true;
		}

		return false;
	}

	// check all the tiles for 'solid' status along an axis-aligned search vector
	//
	private static boolean scanCells(int layer, int layerFlags, int l, int t, int r, int b, int collisionFlag)
	{
		// given both points
		//
		int a = (t * mapWidth + l);
		// Cells l..r and t..b are inclusive; s is the row width used to rewind l.
		int s = r - l + 1;

		// return immediately (no intersect) if the layer is invalid
		//
		if (layer < 0)
		{
			return false;
		}

		short[] linkData = spanTable[layer];
		byte[] indexData = spanData[layer];

		// layerFlags is the starting span triple and must be a multiple of 3; the layer needs at
		// least one span, because the first one is read unchecked.
		spanIndex = layerFlags;

		int indexLeft = linkData[spanIndex + 0];
		int indexRight = indexLeft + linkData[spanIndex + 1] - 1;

		while (t <= b)
		{
			while (l <= r)
			{
				if (a >= indexLeft && a <= indexRight)
				{
					// The mask drops the mirror bit.
					int data = indexData[linkData[spanIndex + 2] + a - indexLeft] & 127;

					if ((tileFlags[data] & collisionFlag) == collisionFlag)
					{
						// hitX and hitY hold the cell column and row, not fixed-point; the sweeps
						// convert them.
						hitX = l;
						hitY = t;
						hitFlags = tileFlags[data];

						return true;
					}
				}
				else if (a > indexRight && spanIndex < linkData.length - 3)
				{
					// step to the next span
					spanIndex += 3;

					indexLeft = linkData[spanIndex + 0];
					indexRight = indexLeft + linkData[spanIndex + 1] - 1;

					if (a >= indexLeft)
					{
						// Tests the same cell again against the new span without advancing.
						continue;
					}
				}
				else if (a < indexLeft && spanIndex > 0)
				{
					// step back to the previous span
					spanIndex -= 3;

					indexLeft = linkData[spanIndex];
					indexRight = indexLeft + linkData[spanIndex + 1] - 1;

					if (a <= indexRight)
					{
						continue;
					}
				}

				l++;
				a++;
			}
			l -= s;
			t++;
			a += (mapWidth - s);
		}

		return false;
	}

	// delete the currently loaded tile layer data, indices, and index maps
	//
	public static void releaseMap()
	{
		// Tile sprites are kept here; releaseSprites frees them separately.
		spanTable = null;
		spanData = null;

		tileFlags = null;
		tileSpriteA = null;
		tileSpriteB = null;

		loadedMapIndex = -1;

		System.gc();
	}

	// delete the tile sprites
	//
	public static void releaseSprites()
	{
		tileSprites = null;

		loadedSpriteIndex = -1;

		System.gc();
	}

}
