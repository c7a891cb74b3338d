/*
 * Fills numbered %Ns placeholders from an argument array by repeated replaceAll passes, with
 * Vector copying and lenient boolean parsing.
 */
import java.util.Vector;

public final class StringUtil
{

	public static String formatArgs(String input, String[] args)
	{
		String result = input;

		// Placeholder i takes args[i]: "%0s apples" with {"3"} gives "3 apples".
		for (int i = 0; i < args.length; i++)
		{
			result = replaceAll(result, "%" + i + "s", args[i]);
		}

		// Any bare %s left over becomes a literal s.
		result = replaceAll(result, "%s", "s");

		return result;

	}

	public static String replaceAll(String input, String match, String replace)
	{
		if (replace == null)
		{
			// A null replacement deletes each match.
			replace = "";
		}

		int i = 0;

		// The search goes on after the inserted text, so a replacement holding the match is kept.
		while ((i = input.indexOf(match, i)) != -1)
		{
			input = input.substring(0, i) + replace + input.substring(i + match.length());
			i += replace.length();
		}

		return input;
	}

	public static String[] toArray(Vector vector)
	{
		String[] array = new String[vector.size()];
		vector.copyInto(array);

		return array;
	}

	public static boolean parseBoolean(String input)
	{

		// Only exact "true" or "1" count; null, "TRUE" and other text give false.
		return ("true".equals(input) || "1".equals(input));

	}

}
