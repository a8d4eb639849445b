// Stand-in for the library type androidx.activity.result.contract.ActivityResultContract.SynchronousResult,
// so the library-mirroring app/result/ActivityResultContract.java (unused by the app) compiles unchanged.
package H;

public final class g_2 {
}
