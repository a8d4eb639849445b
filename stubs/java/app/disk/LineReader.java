// Stand-in for the library type DiskLruCache's StrictLineReader, so the library-mirroring
// app/disk/TrimmedLineStream.java (unused by the app) compiles unchanged.
package app.disk;

import java.nio.charset.Charset;

public class LineReader {
    public Charset charset;
}
