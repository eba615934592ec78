package app.platform.helpers;

import androidx.fragment.app.b1_2;

/**
 * Thrown when the audio track cannot be initialised with the format of the samples to play.
 */
public final class UnhandledFormatException extends Exception {

    /**
     * The message gives the rate in Hz and the channel count, followed by channelConfig as the
     * encoding.
     */
    public UnhandledFormatException(int samplesPerSec, int channelCounts, int channelConfig) {
        super(b1_2.c(78, "Unhandled format: ", samplesPerSec, " Hz, ", channelCounts)
                .append(" channels in encoding ")
                .append(channelConfig)
                .toString());
    }
}
