/*
 * Key factory for symmetric keys. It parses and validates a KeyFormat, then generates random key
 * bytes of the requested size and returns them as a SymmetricKey with a cleared version.
 */
package app.platform.helpers;

public final class ProtoKeyManager extends KeyFactoryBase {
    public ProtoKeyManager(SymmetricKeyManager manager, Class cls) {
        super(cls);
    }

    @Override
    public final void validateKey(ProtoMessage message) {
        KeyFormat format = (KeyFormat) message;
        KeySizeValidator.validate(format.getKeySize());
    }

    @Override
    public final ProtoMessage parseKey(ByteSequence bytes) {
        return KeyFormat.parseFrom(bytes, ParseRegistry.getEmptyRegistry());
    }

    @Override
    public final Object buildProto(ProtoMessage message) {
        KeyFormat format = (KeyFormat) message;
        MessageBuilder builder = SymmetricKey.newBuilder();
        // The key length comes straight from the format. For example, a key size of 32 gives 32
        // random bytes, which are copied whole (offset 0, length 32) into a ByteSequence.
        byte[] keyBytes = RandomBytes.generate(format.getKeySize());
        ByteSequence keyValue = ByteSequence.copyFrom(keyBytes, 0, keyBytes.length);
        // Before each mutation the builder's message is copied if it was already built. Without
        // this, a message handed out earlier would be changed. The same check repeats before the
        // second setter.
        if (builder.isBuilt) {
            builder.copyOnWrite();
            builder.isBuilt = false;
        }
        SymmetricKey.setKeyValue((SymmetricKey) builder.instance, keyValue);
        if (builder.isBuilt) {
            builder.copyOnWrite();
            builder.isBuilt = false;
        }
        SymmetricKey.clearVersion((SymmetricKey) builder.instance);
        return (SymmetricKey) builder.build();
    }
}
