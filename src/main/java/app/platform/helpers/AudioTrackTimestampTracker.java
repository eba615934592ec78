package app.platform.helpers;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

/**
 * Holds an {@link AudioTrack} together with an {@link AudioTimestamp} for querying it.
 */
public final class AudioTrackTimestampTracker {
    /**
     * The wrapped {@link AudioTrack}.
     */
    public final AudioTrack audioTrack;

    /**
     * The {@link AudioTimestamp} instance that's used to query for the timestamp.
     */
    public final AudioTimestamp timestamp;

    /**
     * The last timestamp time in nanoseconds.
     */
    public long lastTimeNs;

    /**
     * The most recently retrieved frame position in the track.
     */
    public long lastFramePosition;

    /**
     * The position offset.
     */
    public long positionOffset;

    /**
     * Wraps a given audio track.
     *
     * @param audioTrack AudioTrack instance of the track playing the audio.
     */
    public AudioTrackTimestampTracker(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
        // One AudioTimestamp is reused for every query, so each query overwrites the last. The
        // long fields stay zero until first written.
        this.timestamp = new AudioTimestamp();
    }
}
