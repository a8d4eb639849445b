// Stand-in for the library type firebase's direct-boot-safe Context helper, so the library-mirroring
// app/datacollection/DataCollectionSettings.java (unused by the app) compiles unchanged.
package x;

import android.content.Context;

public final class e_2 {
    public static Context a(Context context) {
        return context;
    }
}
