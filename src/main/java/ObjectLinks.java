public final class ObjectLinks
{

	// corrects negative link values by adding 0xffff
	public static final void normalizeLinks(int id)
	{
		int ob1 = getNextLink(id);
		int ob2 = getPrevLink(id);

		if (ob1 < 0)
		{
			// Adds 0xffff, not 0x10000, so -1 becomes 65534.
			setNextLink(id, ob1 + 0x0000ffff);
		}
		if (ob2 < 0)
		{
			setPrevLink(id, ob2 + 0x0000ffff);
		}
	}

	public static final int getNextLink(int pointer)
	{
		// Each object's attributes hold the next link at pointer + 1 and the previous link at
		// pointer + 2.
		return ScreenObject.attributes[pointer + 1];
	}

	private static void setNextLink(int pointer, int nextPtr)
	{

		ScreenObject.attributes[pointer + 1] = nextPtr;
	}

	public static final int getPrevLink(int pointer)
	{
		return ScreenObject.attributes[pointer + 2];
	}

	private static void setPrevLink(int pointer, int prevPtr)
	{

		ScreenObject.attributes[pointer + 2] = prevPtr;
	}
}
