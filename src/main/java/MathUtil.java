/**
 * Integer math helpers that delegate to java.lang.Math and IntSqrt, plus a squared distance kept
 * at the inputs' fixed-point scale.
 */
public final class MathUtil
{
	public static final int abs(int a)
	{
		return Math.abs(a);
	}

	public static final int min(int a, int b)
	{
		return Math.min(a, b);
	}

	public static final int max(int a, int b)
	{
		return Math.max(a, b);
	}

	public static final int sqrt(int a)
	{
		return IntSqrt.isqrt(a);
	}

	private static int lengthSquared(int a, int b)
	{
		// Shifting right by 10 restores the input scale: offsets 2048 and 0 give 4194304 >> 10 =
		// 4096.
		return (((a * a) + (b * b)) >> 10);
	}

	public static final int distanceSquared(int x1, int y1, int x2, int y2)
	{
		return lengthSquared(x2 - x1, y2 - y1);
	}
}
