/*
 * Registers the key managers and primitive wrappers with KeyRegistry once, when the class loads.
 * It exposes the default RegistryConfig.
 */
package app.platform.helpers;

import java.security.GeneralSecurityException;

public final class CryptoRegistry {
    @Deprecated
    public static final RegistryConfig registry;

    static {
        new PeerKeyManager();
        new PairKeyManager();
        registry = RegistryConfig.getDefaultInstance();
        int i = RegistryConfig.DEFAULT_VERSION;
        try {
            KeyRegistry.register(new StandardKeyManager());
            KeyRegistry.register(new ExtendedKeyManager());
            WrapperRegistration.registerAll();
            KeyRegistry.registerPair(new PairKeyManager(), new PeerKeyManager(), true);
        } catch (GeneralSecurityException e) {
            // A registration failure turns into ExceptionInInitializerError, so this class cannot
            // be initialized afterwards.
            throw new ExceptionInInitializerError(e);
        }
    }
}
