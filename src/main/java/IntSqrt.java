public final class IntSqrt
{

	public static final int isqrt(int x)
	{

		if (x < 0)
		{
			// Negative input gives 0xffff.
			return 0x0000ffff;
		}
		else if (x == 0)
		{
			return 0;
		}

		// Newton iteration on 4 * x, halved at the end
		int n = x << 2;
		// x must stay below 2^29 so that x << 2 fits in an int.
		int s = n;

		while (true)
		{
			int b = (s + n / s) / 2;

			// For x = 10 the estimates run 40, 20, 11, 7, 6, 6, and 6 >>> 1 = 3 is returned.
			if (s <= b)
			{
				return (b >>> 1);
			}

			s = b;
		}
	}

}
