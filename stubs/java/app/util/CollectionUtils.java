// Stand-in for the library type com.bumptech.glide.util.Util.getSnapshot, so the library-mirroring
// app/lifecycle/ObserverRegistry.java (unused by the app) compiles unchanged.
package app.util;

import java.util.ArrayList;
import java.util.Collection;

public final class CollectionUtils {
    public static ArrayList snapshot(Collection items) {
        return new ArrayList(items);
    }
}
