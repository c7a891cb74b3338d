public final class FrameChooser
{

	public static final void applyChosenFrame(ScreenObject obj, int script, short[] data)
	{
		// take in a chance, and two possible frames
		// - the first frame is chosen if the chance beats a random value from 0 to 1024
		short roll = data[script];

		short frameFront = data[script + 1];
		short frameRear = data[script + 2];

		int obSlot;

		// The slot is cleared before either frame is set.
		ObjectRegistry.drainQueue((obSlot = ObjectRegistry.indexOf(obj.slotIndex)));
		ObjectRegistry.clearChain(obSlot);

		// The front frame is picked only when roll exceeds the random value, so a higher roll
		// favours it.
		if (roll > RandomUtil.randomRange(0, 1024))
		{
			ObjectRegistry.setFirst(obSlot, frameFront);
		}
		else
		{
			ObjectRegistry.setFirst(obSlot, frameRear);
		}

		ObjectRegistry.flushPending(obSlot);

	}

}
