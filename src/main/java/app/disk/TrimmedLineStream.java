/*
 * Collects bytes and decodes them as one string in the charset of the reader it was built for.
 */
package app.disk;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A byte output stream whose string form drops a trailing carriage return.
 */
public final class TrimmedLineStream extends ByteArrayOutputStream {
    
    public final LineReader reader;

    public TrimmedLineStream(LineReader reader, int size) {
        super(size);
        this.reader = reader;
    }

    @Override
    public final String toString() {
        // count and buf hold the bytes written so far. Only one final 13 is dropped: bytes 'a',
        // 'b', 13 decode as "ab", while 13, 13 keeps one 13. An empty stream gives an empty
        // string.
        int length = this.count;
        if (length > 0) {
            byte[] bytes = this.buf;
            if (bytes[length - 1] == 13) {
                length--;
            }
        }
        try {
            return new String(this.buf, 0, length, this.reader.charset.name());
        } catch (UnsupportedEncodingException e) {
            // The checked encoding exception is rethrown unchecked, so toString keeps its plain
            // signature.
            throw new AssertionError(e);
        }
    }
}
