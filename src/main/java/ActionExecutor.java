public final class ActionExecutor
{
	// code for a type of entity to summon
	//
	// [short] object code
	//
	// [short] position type
	// [short] X offset
	// [short] Y offset
	//
	// [short] link flag
	//
	// [short] set direction flag
	// [short] set animation flag
	//
	// [short] apply script flag
	// [short] start script index
	//

	public static final void execute(ScreenObject obj, int script, short[] data)
	{
		// Reads nine shorts in the order of the layout above.
		short entityCode = data[script++];

		short scriptTypeX = data[script++];

		int scriptPosX = data[script++];
		int scriptPosY = data[script++];

		short linkObjects = data[script++];

		short syncDirection = data[script++];
		short syncAnimation = data[script];
		script++;

		short applyScript = data[script++];
		short scriptIndex = data[script];

		short activeLayer = obj.slotIndex;

		int startOffsetX = obj.x;
		int startOffsetY = obj.y;

		int tempO = 0;

		switch (scriptTypeX)
		{
			// raise by the linked height (or a full tile), or half of it
			case 1:
			case 2:
			{
				tempO = obj.find(16);
				// Without a linked slot the height is one tile (1024); type 1 raises by half of it
				// and type 2 by all of it, so height 1536 gives 768 or 1536.
				int height = 1024;

				if (tempO != -1)
				{
					height = BodySize.getHeight(tempO);
				}

				if (scriptTypeX == 2)
				{
					scriptPosY -= height;
					break;
				}

				scriptPosY -= (height >> 1);
			}
			break;

			// get an attached sprite coordinate offsets, and add them to the offsets
			case 3:

				if ((tempO = obj.valueOf(49)) != -1)
				{
					int sprite = SpriteRenderer.getSpriteImage(tempO);

					// Sprite offsets are in pixels and are turned into fixed-point tiles.
					scriptPosX += TileMap.pixelToTile(SpriteSlots.getOffsetX(sprite));
					scriptPosY += TileMap.pixelToTile(SpriteSlots.getOffsetY(sprite));
				}

			break;

			case 4:
				if ((tempO = obj.find(18)) != -1)
				{
					// make the offsets relative to the coordinate of the specified slot
					scriptPosX += (SlotFields.getValueA(tempO) - startOffsetX);
					scriptPosY += (SlotFields.getValueB(tempO) - startOffsetY);
				}
			break;

			// relative to the bottom center of the camera screen
			case 5:
				int mapsx = Camera.getScrollX();
				int mapsy = Camera.getScrollY();

				startOffsetX = TileMap.pixelToTile(mapsx + (Camera.getViewWidth() >> 1)); // centered horizontally
				startOffsetY = TileMap.pixelToTile(mapsy + Camera.getViewHeight()); // bottom

				// Marks the offsets as screen-relative; this value is stored in the link slot
				// below.
				activeLayer = -2;
			break;

			// relative to the top-left of the camera screen
			case 6:
				startOffsetX = TileMap.pixelToTile(Camera.getScrollX()); // left
				startOffsetY = TileMap.pixelToTile(Camera.getScrollY()); // top

				activeLayer = -3;
			break;

			default:
			break;
		}

		boolean iswap = obj.flipped;

		if (syncDirection == 1 && iswap)
		{
			// Mirrors the X offset of a flipped parent when placing the summon.
			scriptPosX = -scriptPosX;
		}

		ScreenObject summoned = ScreenObject.allocate(entityCode, (startOffsetX + scriptPosX),
		        (startOffsetY + scriptPosY));

		if (syncDirection == 1)
		{
			summoned.flipped = iswap;
		}
		if (syncAnimation == 1)
		{
			summoned.flipped = iswap;
		}

		// Runs after flipped is set, so linking sees the final direction.
		ObjectRegistry.scanAndLink(summoned);

		// store the offsets in a linked slot of the summoned object
		if (linkObjects == 1)
		{
			if (syncDirection == 1 && iswap)
			{
				// Undoes the mirroring so the link slot keeps the unflipped offset next to the
				// mirror flag.
				scriptPosX = -scriptPosX;
			}

			int linkSlot = -1;

			if ((linkSlot = summoned.insert(1)) != -1)
			{

				EntityMover.setPosX(linkSlot, scriptPosX);
				EntityMover.setAngle(linkSlot, scriptPosY);
				EntityMover.setMirrorFlag(linkSlot, syncDirection);
				EntityMover.setSlot4(linkSlot, activeLayer);

				EntityMover.setSlot0(linkSlot, 0);
			}
		}

		if (applyScript == 1)
		{
			ObjectRegistry.dispatchTo(summoned.slotIndex, scriptIndex + 93);
		}

	}
}
