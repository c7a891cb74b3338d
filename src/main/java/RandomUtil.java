import java.util.Random;

/**
 * Static random-number utilities: range generation, masked binary search, and thread sleep.
 */
public final class RandomUtil 
{
	public static Random random = new Random( System.currentTimeMillis() );

	// Returns  (min + Math.abs( random.nextInt() ) % (max-min)) .
	public static int randomRange( int min, int max )
	{
		// max must be greater than min, and max equal to min divides by zero. Example: min 5 and
		// max 8 give 5..7.
		return min + Math.abs( random.nextInt() ) % (max-min) ;
	}

	// Binary search on an int array, compares (key & mask)  against (values[mid] & mask).
	// If mask is negative (<0) mask is set to -1 (0xFFFFFFFF); if high is negative the whole array is searched.
	// The array must be sorted ascending by its masked values.
	// Returns the index of a matching masked value, or -1.
	public static int binarySearchMasked( int[] values, int key, int mask, int high )
	{
		if ( mask < 0 )
		{
			// Any negative mask becomes -1, which keeps every bit.
			mask = 0xffffffff;
		}

		if ( high < 0 )
		{
			// high is an inclusive index.
			high = values.length - 1;
		}

		int low = 0;
		key = key & mask;

		while ( low <= high )
		{
			// Indices are non-negative array positions, so their sum does not overflow here.
			int i = (low + high) >> 1;
			int j = values[i] & mask;

			if ( key < j )
			{
				high = i - 1;
			}
			else if ( key > j )
			{
				low = i + 1;
			}
			else
			{
				return i;
			}
		}

		return -1;
	}

	//  Try to sleep for the duration of n milliseconds
	public static void sleep( long n )
	{
		try
		{
			// An interrupt ends the sleep early and the method returns normally.
			Thread.sleep( n );
		}
		catch ( InterruptedException e )
		{
		}
	}
}
