/*
 * Exposes a KeyTypeHandler as a KeyManagerSource. It builds KeyManagerAdapter objects around the
 * handler, either for a requested primitive class or for the handler's primary primitive.
 */
package app.platform.helpers;

import java.security.GeneralSecurityException;
import java.util.Set;

public final class PrimitiveSetWrapper implements KeyManagerSource {
    public final KeyTypeHandler primitiveSet;

    public PrimitiveSetWrapper(KeyTypeHandler handler) {
        this.primitiveSet = handler;
    }

    @Override
    public final KeyManagerAdapter untypedKeyManager() {
        KeyTypeHandler handler = this.primitiveSet;
        return new KeyManagerAdapter(handler, (Class) handler.primaryPrimitive);
    }

    @Override
    public final Class<?> implementingClass() {
        return this.primitiveSet.getClass();
    }

    @Override
    public final Class<?> publicKeyManagerClass() {
        // No public key manager class is offered, so this returns null.
        return null;
    }

    @Override
    public final <Q> KeyManagerAdapter keyManager(Class<Q> cls) throws GeneralSecurityException {
        try {
            return new KeyManagerAdapter(this.primitiveSet, cls);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Primitive type not supported", e);
        }
    }

    @Override
    public final Set<Class<?>> supportedPrimitives() {
        return this.primitiveSet.supportedPrimitives();
    }
}
