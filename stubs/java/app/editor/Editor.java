// Stand-in for the library type DiskLruCache.Editor, so the library-mirroring app/disk/CacheEntry.java
// (unused by the app) compiles unchanged.
package app.editor;

public final class Editor {
}
