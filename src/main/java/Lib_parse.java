/*
 * Splits a text into the pieces between a delimiter; Checker and Checker75 read the pieces from p
 * and empty it with clear before the next file is parsed.
 */
import java.util.Vector;

public class Lib_parse {

    /**
     * The pieces of every text parsed since the last clear, in order.
     */
    public static Vector p = new Vector();

    /**
     * Adds each piece of text between delimiters to p, the piece after the last delimiter too.
     */
    public static void line(String text, String delimiter) {
        int start = 0;
        int end;
        while ((end = text.indexOf(delimiter, start)) != -1) {
            p.addElement(text.substring(start, end));
            start = end + delimiter.length();
        }
        p.addElement(text.substring(start));
    }

    public static void clear() {
        p.removeAllElements();
    }
}
