/*
 * Holds lines, a shared static string array, which starts null.
 */
import java.util.Vector;

public final class TextTable {

    public static String[] lines;

    static {
        new Vector(3);
    }

}
