/*
 * Reads a key template and records its type URL, a key from KeyRegistry.newKey and the total key
 * size. Exactly one of the GCM, CTR-HMAC and SIV branches runs, chosen by the type URL; it parses
 * the format, stores the new key, sets keySize and returns. Any other URL, or a format that fails
 * to parse, ends in GeneralSecurityException.
 */
package app.platform.helpers;

import java.security.GeneralSecurityException;

public final class KeyTemplateParser {
    public final int keySize;
    public final String keyTypeUrl;
    /**
     * Only the field matching the template's type is set; the other two stay null.
     */
    public CtrHmacKeyProto aesCtrHmacFormat = null;
    public GcmKeyProto aesGcmFormat = null;
    public SivKeyProto aesSivFormat = null;
    public int aesCtrIvSize = 0;

    public KeyTemplateParser(KeyTemplateProto template) throws GeneralSecurityException {
        this.keyTypeUrl = template.getTypeUrl();
        if (this.keyTypeUrl.equals(AeadKeyTypes.AES_GCM_TYPE_URL)) {
            try {
                GcmKeyFormatProto gcmFormat = GcmKeyFormatProto.parseFrom(template.getValue(), ProtoExtensions.empty());
                this.aesGcmFormat = (GcmKeyProto) KeyRegistry.newKey(template);
                this.keySize = gcmFormat.getKeySize();
                return;
            } catch (InvalidProtoException e) {
                throw new GeneralSecurityException("invalid KeyFormat protobuf, expected AesGcmKeyFormat", e);
            }
        }
        if (this.keyTypeUrl.equals(AeadKeyTypes.AES_CTR_HMAC_TYPE_URL)) {
            try {
                CtrHmacKeyFormatProto ctrHmacFormat = CtrHmacKeyFormatProto.parseFrom(template.getValue(), ProtoExtensions.empty());
                this.aesCtrHmacFormat = (CtrHmacKeyProto) KeyRegistry.newKey(template);
                // aesCtrIvSize holds the CTR part's key size, and keySize adds the HMAC key size
                // to it. A 16-byte CTR key with a 32-byte HMAC key gives 48.
                this.aesCtrIvSize = ctrHmacFormat.getCtrFormat().getKeySize();
                this.keySize = this.aesCtrIvSize + ctrHmacFormat.getHmacFormat().getKeySize();
                return;
            } catch (InvalidProtoException e2) {
                throw new GeneralSecurityException("invalid KeyFormat protobuf, expected AesCtrHmacAeadKeyFormat", e2);
            }
        }
        if (this.keyTypeUrl.equals(DeterministicKeyTypes.AES_SIV_TYPE_URL)) {
            try {
                SivKeyFormatProto sivFormat = SivKeyFormatProto.parseFrom(template.getValue(), ProtoExtensions.empty());
                this.aesSivFormat = (SivKeyProto) KeyRegistry.newKey(template);
                this.keySize = sivFormat.getKeySize();
                return;
            } catch (InvalidProtoException e3) {
                throw new GeneralSecurityException("invalid KeyFormat protobuf, expected AesCtrHmacAeadKeyFormat", e3);
            }
        }
        String strValueOf = String.valueOf(this.keyTypeUrl);
        // Reached only when no branch matched. The message leaves out the URL when the URL is
        // empty.
        throw new GeneralSecurityException(strValueOf.length() != 0 ? "unsupported AEAD DEM key type: ".concat(strValueOf) : new String("unsupported AEAD DEM key type: "));
    }
}
