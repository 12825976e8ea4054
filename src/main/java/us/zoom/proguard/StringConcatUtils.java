/*
 * Concatenates any number of values into one string.
 */
package us.zoom.proguard;

public class StringConcatUtils {
    /** The parts one after the other, as String.valueOf writes each. */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            // A null part appends "null", and no parts give the empty string.
            builder.append(part);
        }
        return builder.toString();
    }
}
