/*
 * Wraps another InputStream and forwards every call to it except available(). available() always
 * returns the maximumLength given to the constructor, no matter how many bytes have been read or
 * remain. read, skip, mark, reset and close behave exactly as on the wrapped stream.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {
    public final int limit;
    public final InputStream wrapped;

    public LimitedInputStream(InputStream inputStream, int maximumLength) {
        this.wrapped = inputStream;
        this.limit = maximumLength;
    }

    /**
     * Example: built with 4096, it reports 4096 both before and after any reads.
     */
    public int available() {
        return this.limit;
    }

    public void close() throws IOException {
        this.wrapped.close();
    }

    public void mark(int readlimit) {
        this.wrapped.mark(readlimit);
    }

    public boolean markSupported() {
        return this.wrapped.markSupported();
    }

    public int read() throws IOException {
        return this.wrapped.read();
    }

    public void reset() throws IOException {
        this.wrapped.reset();
    }

    public long skip(long byteCount) throws IOException {
        return this.wrapped.skip(byteCount);
    }

    public int read(byte[] buffer) throws IOException {
        return this.wrapped.read(buffer);
    }

    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return this.wrapped.read(buffer, byteOffset, byteCount);
    }
}
