// Stand-in for the library type string-concat helper (an R8 StringBuilder outline) that the
// library-mirroring app/priority/PriorityMapping.java (unused by the app) names. It is not the app's
// request-parameter helper, which is app.util.MessageFormatter.
package text;

public final class MessageFormatter {
    public static String concat(int value, String prefix) {
        return prefix + value;
    }
}
