/*
 * Holds one media sample: a byte buffer, flag bits, a timestamp in microseconds and supplemental
 * data.
 */
package app.platform.helpers;

import androidx.fragment.app.b1_2;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class SampleBuffer {

    public ByteBuffer data;
    public int flags;
    public long timeUs;
    public final SampleExtras supplementalData = new SampleExtras();

    public SampleBuffer(int i) {
    }

    public final void clear() {
        // Resets the flags and the buffer's position and limit, but keeps its contents and
        // capacity; timeUs is left unchanged.
        this.flags = 0;
        if (this.data != null) {
            ((Buffer) this.data).clear();
        }
    }

    public final boolean isEndOfStream() {
        return hasFlag(4);
    }

    public final boolean hasFlag(int mask) {
        // Every bit of the mask must be set. For example, flags 5 with mask 4 gives true, and with
        // mask 6 gives false.
        return (this.flags & mask) == mask;
    }

    public final ByteBuffer ensureSpaceForWrite(int length) {
        int capacity;
        ByteBuffer byteBuffer = this.data;
        if (byteBuffer == null) {
            // With no buffer allocated, the message reports a capacity of 0.
            capacity = 0;
        } else {
            capacity = byteBuffer.capacity();
        }
        throw new IllegalStateException(b1_2.c(44, "Buffer too small (", capacity, " < ", length).append(")").toString());
    }
}
