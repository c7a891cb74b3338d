/*
 * Reads exactly length bytes into a new array; readFully throws EOFException if the stream ends
 * first.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class StreamUtil
{

	public static byte[] readBytes(DataInputStream dis, int length) throws IOException
	{
		byte[] data = new byte[length];
		dis.readFully(data);

		return data;
	}

}
