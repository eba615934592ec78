/*
 * Supplies CMAC primitives: the key bytes go to the superclass, and create builds a CmacPrimitive
 * from the given bytes and integer.
 */
package app.platform.helpers;

import java.security.InvalidKeyException;

public final class AesCmacKeyFactory extends KeyedPrimitiveFactory {
    public AesCmacKeyFactory(byte[] bArr) throws InvalidKeyException {
        super(bArr);
    }

    @Override
    public final KeyedPrimitive create(byte[] bArr, int i) throws InvalidKeyException {
        return new CmacPrimitive(bArr, i);
    }
}
