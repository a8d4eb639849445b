// Stand-in for the library type installreferrer's codec class (a static int read on class init), so the
// library-mirroring app/referrer/InstallReferrerServiceProxy.java (unused by the app) compiles unchanged.
package N0;

public final class a_2 {
    public static int a;
}
