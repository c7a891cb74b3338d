import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class ResourceReader
{

	private static byte[] copyBuffer = new byte[128];

	// locale table
	public static String[] names;
	public static String[] descriptions;
	public static int[] localeIds;

	public static int selectedLocale = 0;
	public static boolean rawStringMode;

	// id remap table
	public static int[] remapTable;

	// cache of referenced data
	public static Hashtable cache = new Hashtable();

	// when set, read entries are not kept in the cache
	public static boolean cacheDisabled;

	public static boolean loadingPaused;

	// length of the entry selected by 'openStream()'
	// if -1, then the whole stream is the entry
	public static int entryLength = -1;

	public static int currentFileId;

	public static DataInputStream currentStream;
	public static int streamPosition;

	public static int[] entryIds;
	public static int[] entryOffsets;

	public static void loadIndex()
	{
		try
		{
			DataInputStream dis = openStream(538182343);

			// read in id remap table
			//
			remapTable = new int[dis.readInt()];

			for (int i = 0; i < remapTable.length; i++)
			{
				remapTable[i] = dis.readInt();
			}

			// read in locale mappings
			//
			names = new String[dis.readUnsignedByte()];

			descriptions = new String[names.length];
			localeIds = new int[names.length];

			for (int i = 0; i < names.length; i++)
			{
				names[i] = dis.readUTF();
				descriptions[i] = dis.readUTF();
				localeIds[i] = dis.readInt();
			}

			closeStream();
		}

		catch (IOException e)
		{
		}
	}

	// select the locale with the given name
	// - the first locale is used if the name is not found
	// - "multi" selects -1
	//
	public static void selectLocale(String locale)
	{
		// Falls back to the first locale when the name is not found; names must already be filled
		// by loadIndex.
		selectedLocale = 0;

		if (!"multi".equals(locale))
		{

			for (int i = 0; i < names.length; i++)
			{
				if (names[i].equals(locale))
				{
					selectedLocale = i;
					break;
				}
			}
		}
		else
		{
			// indicates a multi file
			selectedLocale = -1;
		}

		// clear the current cache because changing locale invalidates previous strings
		cache.clear();
	}

	// read in object data, either from the cache, or, if it is not available, read
	// it in
	// will return NULL if no object was found
	//
	public static byte[] readEntry(int id)
	{
		// remap ID if properly encoded
		//
		if ((id & 0x1f000000) == 0x06000000)
		{
			// Ids with type bits 0x06 index the remap table by their low 15 bits; the cache is
			// keyed by the remapped id.
			id = remapTable[id & 0x7fff];
		}

		// detect cached item
		//
		byte[] data = null;
		Integer index = new Integer(id);

		Object cachedData = cache.get(index);

		if (cachedData instanceof byte[])
		{
			// A String stored under this key by getString is not returned, so the entry is read
			// again.
			data = (byte[]) cache.get(index);
		}

		// not cached -> read in
		//
		DataInputStream ds = null;

		if (data == null && (ds = openStream(id)) != null)
		{ // and found
			try
			{
				// read in a known length
				if (entryLength >= 0)
				{

					// The stream stays open so later entries of the same file can be read without
					// reopening.
					data = StreamUtil.readBytes(ds, entryLength);
				}

				// read in the whole stream
				//
				else
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int length = 0;

					while ((length = ds.read(copyBuffer)) != -1)
					{
						baos.write(copyBuffer, 0, length);
					}

					data = baos.toByteArray();
					baos.close();

					closeStream();
				}

				// then cache
				//
				if (data != null && !cacheDisabled)
				{
					cache.put(index, data);
				}
			}
			catch (IOException e)
			{
			}
		}

		// remove from cache if disabled
		//
		if (cacheDisabled)
		{
			// Also drops an entry that was cached before caching was disabled.
			cache.remove(index);
		}

		return data;
	}

	// select data block and open a stream if necessary
	//
	public static DataInputStream openStream(int id)
	{
		try
		{
			// remap ID if properly encoded
			//
			if ((id & 0x1f000000) == 0x06000000)
			{
				id = remapTable[id & 0x7fff];
			}

			entryLength = -1;

			// skim to text entry block within the file
			//
			if ((id & (1 << 29)) != 0)
			{

				// Bit 29 selects one entry inside an indexed file: bits 16-23 name the file and
				// the low 15 bits the entry; file 0xff means the selected locale's file.
				int fileIndex = (id & 0x00ff0000) >>> 16;
				int entryIndex = id & 0x00007fff;
				int i = 0;

				// use default string locale
				//

				if (fileIndex == 0x00ff)
				{
					fileIndex = localeIds[selectedLocale] & 0x7fff;
				}

				// open the file unless it is already open
				//
				if (fileIndex != currentFileId)
				{
					openFile(fileIndex, true);
				}

				// get text string data
				//
				for (i = 0; i < entryIds.length; i++)
				{
					if ((entryIds[i] & 0x7fff) == entryIndex)
					{
						break;
					}
				}

				// Entries must be stored in offset order, since a length is the next offset minus
				// this one.
				int entryBase = entryOffsets[i];
				int entryLength = entryOffsets[i + 1] - entryBase;

				// skip back to the beginning of the stream if the offset is less than the
				// stream position
				//
				if (entryBase < streamPosition)
				{
					// The stream only moves forward, so an earlier entry needs the file reopened.
					openFile(fileIndex, true);
				}

				// skip remaining length from current stream position
				//
				int skipPadding = 0;

				if ((skipPadding = entryBase - streamPosition) > 0)
				{
					currentStream.skip(skipPadding);
				}

				// store file text block data
				//
				streamPosition += (skipPadding + entryLength);
				// The local entryLength shadows the field, hence the class prefix.
				ResourceReader.entryLength = entryLength;
			}
			else
			{
				openFile(id & 0x00007fff, false);
			}
		}
		catch (IOException e)
		{

		}
		return currentStream;
	}

	// prepare the data stream and index to begin reading the given file
	//
	private static void openFile(int fileIndex, boolean extractedIndex)
	{
		try
		{
			// select file resource ID
			//
			currentFileId = fileIndex;

			// The path is the hex of the low 15 bits: file 26 opens "/1a".
			String path = '/' + Integer.toHexString(fileIndex & 0x00007fff);
			currentStream = new DataInputStream(path.getClass().getResourceAsStream(path));

			// only re-read it when necessary
			//
			if (extractedIndex)
			{
				// Bit 15 means ids are consecutive from a base id; bit 14 means offsets are
				// 32-bit.
				int header = currentStream.readUnsignedShort();
				int idc = (header & (1 << 15)) != 0 ? 1 : 0; // ids follow a base id
				int size = (header & (1 << 14)) != 0 ? 1 : 0; // 32-bit offsets
				int count = 0; // entry count
				int base = 0; // base entry id

				// construct text block data
				//
				entryIds = new int[(count = currentStream.readUnsignedShort())];
				entryOffsets = new int[count + 1];
				// Counts bytes consumed: 2 header, 2 count, 2 per offset, 4 for the final offset.
				// Three entries with 16-bit offsets and listed ids: 4 + 6 + 4 + 6 = 20.
				streamPosition = 4 + count * 2 + 4; // flags and count, offsets, final offset

				// 32-bit offsets take two more bytes each
				if (size != 0)
				{
					streamPosition += (count * 2);
				}

				if (idc != 0)
				{
					base = currentStream.readUnsignedShort();
					streamPosition += 2;
				}

				for (int i = 0; i < count; i++)
				{
					if (idc != 0)
					{
						entryIds[i] = (base + i);
					}
					else
					{
						entryIds[i] = currentStream.readUnsignedShort();
						streamPosition += 2;
					}

					// Tags ids with the file index and bit 29 so the ids that readIntArray returns
					// address these entries through openStream.
					entryIds[i] |= (currentFileId << 16) | (1 << 29);
					entryOffsets[i] = size != 0 ? currentStream.readInt() : currentStream.readUnsignedShort();
				}

				entryOffsets[count] = currentStream.readInt(); // for calculating length
			}
		}

		catch (IOException e)
		{
		}

	}

	// close the currently open stream
	//
	public static void closeStream()
	{
		try
		{
			if (currentStream != null)
			{
				currentStream.close();
			}
		}
		catch (IOException e)
		{
		}

		currentStream = null;
		// Resetting the file id makes entries of any nonzero file index reopen their file.
		currentFileId = 0;
		streamPosition = 0;
	}

	// get a string from the loaded text file, by reference to its text index
	//
	public static String getString(int id)
	{
		// in raw mode, strings of the default locale file are shown as their ids
		//
		if (rawStringMode && (id & (1 << 29)) != 0 && (((id & 0x00ff0000) >> 16) == 0x00ff))
		{
			return String.valueOf(id);
		}

		// ids 0 and 32767 have no text
		if (id == 0 || id == 32767)
		{
			return null;
		}

		try
		{
			// read in cached string if available
			//
			byte[] stringData = null;
			Integer index = new Integer(id);

			Object cachedData = cache.get(index);

			if (cachedData instanceof String)
			{
				return (String) cache.get(index);
			}

			// or, if not, then use the cached raw data
			//
			else
			{
				stringData = (byte[]) cachedData;
			}

			// not cached -> read in
			//
			if (stringData == null)
			{
				stringData = readEntry(id);
			}

			// Bytes from the cache or from a fresh read are decoded as UTF-8, and the String
			// replaces them in the cache.
			String entryString = new String(stringData, "UTF-8");

			if (cacheDisabled)
			{
				cache.remove(index);
			}
			else
			{
				cache.put(index, entryString);
			}

			// then return
			//
			return entryString;
		}
		catch (Exception e)
		{
			// Any failure, including an entry that could not be read, gives null.
			return null;
		}
	}

	// get a list of indices from the loaded resource file, by ID
	//
	public static int[] readIntArray(int id)
	{
		// list of ids stored in a resource
		if ((id & 0x1f000000) == 0x05000000)
		{
			// On a read failure, control falls through and the id itself is returned as a
			// one-element array.
			try
			{
				DataInputStream ds;
				// Type 0x05 holds an unsigned short count followed by that many ints.
				int[] intData = new int[(ds = openStream(id)).readUnsignedShort()];

				for (int i = 0; i < intData.length; i++)
				{
					intData[i] = ds.readInt();
				}

				closeStream();

				return intData;
			}
			catch (IOException e)
			{
			}
		}

		// ids of all entries in a file
		if ((id & 0x1f000000) == 8 << 24)
		{
			// Type 0x08 gives the entry ids of a whole file; they are copied because entryIds is
			// replaced by the next openFile.
			openFile(id, true);

			int[] indexIDs = new int[entryIds.length];
			System.arraycopy(entryIds, 0, indexIDs, 0, entryIds.length);
			closeStream();

			return indexIDs;
		}

		// convert ID to an array
		return new int[] { id };
	}

	/*------------------------------- */

	// read in multiple entries
	//
	// used to preload data
	//
	public static int batchIndex;

	/**
	 * batchIndex is a public field that counts the entries already done; entries that cannot be
	 * found stay null.
	 */
	public static byte[][] readEntries(int[] resourceIDs)
	{
		byte[][] entries = new byte[resourceIDs.length][];

		for (batchIndex = 0; batchIndex < resourceIDs.length; batchIndex++)
		{
			// wait while loading is paused
			//
			while (loadingPaused)
			{
				// Polls every 100 ms until loading resumes.
				RandomUtil.sleep(100L);
			}

			entries[batchIndex] = readEntry(resourceIDs[batchIndex]);
		}

		return entries;
	}

	public static void removeCached(int resourceID)
	{
		// Pass the id as it was cached, after remapping.
		cache.remove(new Integer(resourceID));
	}
}
