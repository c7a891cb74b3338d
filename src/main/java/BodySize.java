public final class BodySize
{

	// corrects negative sizes by adding 0xffff
	public static final void normalize(int id)
	{
		int width = getWidth(id);
		int height = getHeight(id);

		if (width < 0)
		{
			// Adds 0xffff, not 0x10000, so -1 becomes 65534.
			setWidth(id, width + 0x0000ffff);
		}
		if (height < 0)
		{
			setHeight(id, height + 0x0000ffff);
		}
	}

	public static final int getWidth(int pointer)
	{
		// Each object's attributes hold the width at pointer + 1 and the height at pointer + 2.
		return ScreenObject.attributes[pointer + 1];
	}

	private static void setWidth(int pointer, int width)
	{

		ScreenObject.attributes[pointer + 1] = width;
	}

	public static final int getHeight(int pointer)
	{
		return ScreenObject.attributes[pointer + 2];
	}

	private static void setHeight(int pointer, int height)
	{

		ScreenObject.attributes[pointer + 2] = height;
	}
}
