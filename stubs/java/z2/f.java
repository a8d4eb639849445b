// Stand-in for the library type kotlin.jvm.internal.Intrinsics, so the library-mirroring
// app/result/ActivityResultContract.java (unused by the app) compiles unchanged.
package z2;

public final class f {
    public static void e(String name, Object value) {
        if (value == null) throw new NullPointerException(name);
    }
}
