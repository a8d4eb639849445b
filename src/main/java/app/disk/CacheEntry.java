/*
 * Describes one key of a disk cache. For each of the cache's values it keeps a length, a clean
 * file and a dirty file, with every array sized by the cache's value count at construction.
 * joinLengths turns the lengths into text.
 */
package app.disk;

import com.bumptech.glide.disklrucache.DiskLruCache.Editor;

import java.io.File;

/**
 * An entry of the disk cache with its value lengths and clean and dirty files.
 */
public final class CacheEntry {
    
    public final DiskLruCache cache;
    public final File[] cleanFiles;
    public final File[] dirtyFiles;
    public Editor currentEditor;
    public final String key;
    public final long[] lengths;
    public boolean readable;

    public CacheEntry(DiskLruCache diskLruCache, String key) {
        this.cache = diskLruCache;
        this.key = key;
        this.lengths = new long[diskLruCache.valueCount];
        this.cleanFiles = new File[diskLruCache.valueCount];
        this.dirtyFiles = new File[diskLruCache.valueCount];
        // Names are built on one buffer holding "key.". For key "k" and two values, the clean
        // files are "k.0" and "k.1" and the dirty ones "k.0.tmp" and "k.1.tmp", all in the cache
        // directory. setLength rewinds the buffer to "key." for the next index.
        StringBuilder builder = new StringBuilder(key);
        builder.append('.');
        int length = builder.length();
        for (int i = 0; i < diskLruCache.valueCount; i++) {
            builder.append(i);
            String fileName = builder.toString();
            File file = diskLruCache.directory;
            this.cleanFiles[i] = new File(file, fileName);
            builder.append(".tmp");
            this.dirtyFiles[i] = new File(file, builder.toString());
            builder.setLength(length);
        }
    }

    /**
     * A space precedes every value, so lengths {3, 10} give " 3 10", and an empty array gives an
     * empty string.
     */
    public final String joinLengths() {
        StringBuilder builder = new StringBuilder();
        long[] values = this.lengths;
        for (long value : values) {
            builder.append(' ');
            builder.append(value);
        }
        return builder.toString();
    }
}
