// Stand-in for the library type AutoValue-style string-concat helper, so the library-mirroring
// lib/versions/LibraryVersion.java (unused by the app) compiles unchanged.
package text;

public final class Strings {
    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
