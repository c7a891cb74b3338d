public final class FrameCommand
{
	public static final void setFrame(ScreenObject obj, int script, short[] data)
	{
		// the frame to set
		short image = data[script];

		int obSlot;

		// Objects with no registry slot are left unchanged and the frame is ignored.
		if ((obSlot = ObjectRegistry.indexOf(obj.slotIndex)) != -1)
		{
			ObjectRegistry.drainQueue(obSlot);

			// then set the animation data
			ObjectRegistry.clearChain(obSlot);
			ObjectRegistry.setFirst(obSlot, image);

			ObjectRegistry.flushPending(obSlot);
		}

	}
}
