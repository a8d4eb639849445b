// Stand-in for the library type com.bumptech.glide.disklrucache.DiskLruCache, so the library-mirroring
// app/disk/CacheEntry.java (unused by the app) compiles unchanged.
package app.disk;

import java.io.File;

public final class DiskLruCache {
    public int valueCount;
    public File directory;
}
