/*
 * Appends two strings to a caller's builder and returns everything it now holds.
 */
package text;

public final class TextBuilder {
    private TextBuilder() {
    }

    public static String appendAndGet(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
