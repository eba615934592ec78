/*
 * Wraps a media period so that its reported positions stop at an end time, endUs, where
 * Long.MIN_VALUE means no end limit. Calls are passed to the wrapped period, and positions that
 * come back are checked against 0 and endUs. Sample streams are wrapped in ClippedSampleStream,
 * which keeps a back reference to this period. A pending discontinuity value is held alongside;
 * the sentinel -9223372036854775807L means there is none. prepare must run before either callback
 * is forwarded.
 */
package app.platform.helpers;

import java.util.Objects;

public final class ClippedMediaPeriod implements Period, PeriodCallback {
    public PeriodCallback callback;
    public final Period mediaPeriod;
    public ClippedSampleStream[] sampleStreams;
    /**
     * Starts at 0, which counts as pending, until selectTracks or seekToUs resets it to the
     * sentinel.
     */
    public long pendingDiscontinuityUs;
    public final long endUs;

    @Override
    public final void prepare(PeriodCallback periodCallback, long positionUs) {
        this.callback = periodCallback;
        this.mediaPeriod.prepare(this, positionUs);
    }

    /**
     * Every non-null entry in streams must be a ClippedSampleStream, because the first loop casts
     * it to unwrap the child stream.
     */
    @Override
    public final long selectTracks(TrackChoice[] selections, boolean[] retainFlags,
                                   SampleSource[] streams, boolean[] resetFlags, long positionUs) {
        int length = streams.length;
        this.sampleStreams = new ClippedSampleStream[length];
        SampleSource[] childStreams = new SampleSource[length];
        int i = 0;
        for (int i2 = 0; i2 < streams.length; i2++) {
            ClippedSampleStream[] clippedStreams = this.sampleStreams;
            ClippedSampleStream clippedStream = (ClippedSampleStream) streams[i2];
            clippedStreams[i2] = clippedStream;
            childStreams[i2] = clippedStream != null ? clippedStream.childStream : null;
        }
        // The wrapped period sees only the unwrapped child streams and may replace entries in
        // childStreams.
        long selectedPositionUs = this.mediaPeriod.selectTracks(selections, retainFlags, childStreams, resetFlags, positionUs);
        this.pendingDiscontinuityUs = -9223372036854775807L;
        boolean valid = true;
        // The position is accepted if it equals the requested one, or if it is at least 0 and not
        // after endUs. For example, with endUs 5000000, a returned 6000000 passes only when
        // 6000000 was also the requested position.
        if (!(selectedPositionUs == positionUs || (selectedPositionUs >= 0 && (this.endUs == Long.MIN_VALUE || selectedPositionUs <= this.endUs)))) {
            valid = false;
        }
        Checks.checkState(valid);
        while (i < streams.length) {
            SampleSource childStream = childStreams[i];
            if (childStream == null) {
                this.sampleStreams[i] = null;
            } else {
                ClippedSampleStream[] clippedStreams = this.sampleStreams;
                // Keeps the existing wrapper when the child stream is the same object, and wraps a
                // new or changed child in a fresh ClippedSampleStream.
                if (clippedStreams[i] == null || clippedStreams[i].childStream != childStream) {
                    clippedStreams[i] = new ClippedSampleStream(this, childStream);
                }
            }
            // Writes the wrappers back into the caller's array, so the caller holds clipped
            // streams again.
            streams[i] = this.sampleStreams[i];
            i++;
        }
        return selectedPositionUs;
    }

    @Override
    public final void discardBuffer() {
        this.mediaPeriod.discardBuffer();
    }

    @Override
    public final TrackGroups getTrackGroups() {
        return this.mediaPeriod.getTrackGroups();
    }

    /**
     * Reports this wrapper, not the child period, to the stored callback; if prepare was never
     * called, requireNonNull throws.
     */
    @Override
    public final void onContinueLoadingRequested(Period period) {
        PeriodCallback periodCallback = this.callback;
        Objects.requireNonNull(periodCallback);
        periodCallback.onContinueLoadingRequested(this);
    }

    @Override
    public final long readDiscontinuity() {
        // With nothing pending, the child's discontinuity is returned after checking that it is
        // not negative and not after endUs.
        if (!hasPendingDiscontinuity()) {
            long discontinuityUs = this.mediaPeriod.readDiscontinuity();
            if (discontinuityUs == -9223372036854775807L) {
                return -9223372036854775807L;
            }
            boolean valid = true;
            if (discontinuityUs < 0) {
                valid = false;
            }
            Checks.checkState(valid);
            Checks.checkState(this.endUs == Long.MIN_VALUE || discontinuityUs <= this.endUs);
            return discontinuityUs;
        }
        long pendingUs = this.pendingDiscontinuityUs;
        // The pending value is cleared before the recursive call, so that call takes the
        // non-pending branch. A child discontinuity takes precedence; for example, with 2000000
        // pending and the child at the sentinel, the result is 2000000.
        this.pendingDiscontinuityUs = -9223372036854775807L;
        long readDiscontinuity = readDiscontinuity();
        if (readDiscontinuity == -9223372036854775807L) {
            return pendingUs;
        }
        return readDiscontinuity;
    }

    @Override
    public final void onLoadingFinished(LoadingPeriod loadingPeriod) {
        PeriodCallback periodCallback = this.callback;
        Objects.requireNonNull(periodCallback);
        periodCallback.onLoadingFinished(this);
    }

    @Override
    public final long getBufferedPositionUs() {
        long f = this.mediaPeriod.getBufferedPositionUs();
        // A buffered position at or past endUs becomes Long.MIN_VALUE. For example, with endUs
        // 5000000, a child value of 5000000 gives Long.MIN_VALUE and 4999999 is returned as is.
        if (f != Long.MIN_VALUE && (this.endUs == Long.MIN_VALUE || f < this.endUs)) {
            return f;
        }
        return Long.MIN_VALUE;
    }

    @Override
    public final long getNextLoadPositionUs() {
        long i = this.mediaPeriod.getNextLoadPositionUs();
        if (i != Long.MIN_VALUE && (this.endUs == Long.MIN_VALUE || i < this.endUs)) {
            return i;
        }
        return Long.MIN_VALUE;
    }

    @Override
    public final boolean isLoading() {
        return this.mediaPeriod.isLoading();
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
        this.mediaPeriod.reevaluateBuffer(positionUs);
    }

    @Override
    public final boolean continueLoading(long positionUs) {
        return this.mediaPeriod.continueLoading(positionUs);
    }

    @Override
    public final long seekToUs(long positionUs) {
        // Seeking drops any pending discontinuity and clears reachedEnd on each wrapper, so
        // streams that stopped at the clip end can read again.
        this.pendingDiscontinuityUs = -9223372036854775807L;
        for (ClippedSampleStream clippedStream : this.sampleStreams) {
            if (clippedStream != null) {
                clippedStream.reachedEnd = false;
            }
        }
        long seekPositionUs = this.mediaPeriod.seekToUs(positionUs);
        boolean valid = true;
        if (!(seekPositionUs == positionUs || (seekPositionUs >= 0 && (this.endUs == Long.MIN_VALUE || seekPositionUs <= this.endUs)))) {
            valid = false;
        }
        Checks.checkState(valid);
        return seekPositionUs;
    }

    @Override
    public final void discardBufferUs(long positionUs, boolean toKeyframe) {
        this.mediaPeriod.discardBufferUs(positionUs, toKeyframe);
    }

    @Override
    public final long getAdjustedSeekPositionUs(long positionUs, SeekTolerance seekTolerance) {
        // Position 0 returns 0 at once, without asking the wrapped period.
        if (positionUs == 0) {
            return 0;
        }
        long beforeUs = seekTolerance.beforeUs;
        long afterUs = seekTolerance.afterUs;
        long limitUs = beforeUs;
        // beforeUs is clamped to 0 through positionUs, and afterUs to 0 through the distance left
        // to endUs. For example, at position 3000000 with endUs 4000000 and a tolerance of 5000000
        // before and 2000000 after, the result is 3000000 before and 1000000 after.
        long clampedBeforeUs = MathUtils.constrain(limitUs, 0, positionUs);
        if (this.endUs == Long.MIN_VALUE) {
            limitUs = Long.MAX_VALUE;
        } else {
            limitUs = this.endUs - positionUs;
        }
        long clampedAfterUs = MathUtils.constrain(afterUs, 0, limitUs);
        // A new SeekTolerance is created only when a clamp changed a value; otherwise the caller's
        // object is passed through.
        if (!(clampedBeforeUs == beforeUs && clampedAfterUs == afterUs)) {
            seekTolerance = new SeekTolerance(clampedBeforeUs, clampedAfterUs);
        }
        return this.mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekTolerance);
    }

    public final boolean hasPendingDiscontinuity() {
        return this.pendingDiscontinuityUs != -9223372036854775807L;
    }

    public ClippedMediaPeriod(Period period, long endUs) {
        this.mediaPeriod=period;
        this.sampleStreams = new ClippedSampleStream[0];
        this.pendingDiscontinuityUs = 0;
        this.endUs = endUs;
    }
}
