/*
 * Supplies codec information by reading the platform MediaCodecList codec list by index. It
 * reports secure playback only for the "secure-playback" feature with "video/avc". Tunneled
 * playback is never reported, and software-only is always false.
 */
package app.platform.helpers;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public final class CodecListAdapter implements CodecListSource {
    @Override
    public final MediaCodecInfo getCodecInfo(int i) {
        return MediaCodecList.getCodecInfoAt(i);
    }

    @Override
    public final boolean isSoftwareOnly() {
        return false;
    }

    @Override
    public final boolean supportsSecurePlayback(String feature, String mimeType, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return "secure-playback".equals(feature) && "video/avc".equals(mimeType);
    }

    @Override
    public final int getCodecCount() {
        return MediaCodecList.getCodecCount();
    }

    @Override
    public final boolean supportsTunneledPlayback(String feature, String mimeType, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return false;
    }
}
