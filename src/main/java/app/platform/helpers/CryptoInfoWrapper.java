/*
 * Holds a MediaCodec.CryptoInfo with arrays of clear and encrypted byte counts and a key, plus a
 * pattern holder that exists only on SDK 24 and above.
 */
package app.platform.helpers;

import android.media.MediaCodec;

/**
 * Wraps a {@link MediaCodec.CryptoInfo}.
 */
public final class CryptoInfoWrapper {
    public final MediaCodec.CryptoInfo cryptoInfo;

    public final CryptoPatternHolder cryptoInfoHolder;

    public int[] numBytesOfEncryptedData;

    public int[] numBytesOfClearData;

    public byte[] key;

    public CryptoInfoWrapper() {
        MediaCodec.CryptoInfo cryptoInfo = new MediaCodec.CryptoInfo();
        this.cryptoInfo = cryptoInfo;
        // Below SDK 24 cryptoInfoHolder is null, so any use of it needs a null check.
        this.cryptoInfoHolder = DeviceInfo.sdkVersion >= 24 ? new CryptoPatternHolder(cryptoInfo) : null;
    }
}
