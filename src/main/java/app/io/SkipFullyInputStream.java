/*
 * Filter stream whose skip keeps going until byteCount bytes are passed or the stream ends; a zero
 * or negative byteCount returns 0 at once.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SkipFullyInputStream extends FilterInputStream {
    public SkipFullyInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipped = 0;
        while (skipped < byteCount) {
            long amount = in.skip(byteCount - skipped);
            // A zero skip does not prove end of stream, so one read() decides: -1 returns the
            // partial count, and a byte counts as one skipped.
            if (amount == 0L) {
                if (read() < 0) {
                    return skipped;
                }
                amount = 1L;
            }

            skipped += amount;
        }

        return skipped;
    }
}
