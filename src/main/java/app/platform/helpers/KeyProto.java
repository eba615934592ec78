/*
 * Proto message holding a version number and a byte value. One default instance is registered in a
 * static block, and builders, parsing and dispatch all start from it.
 */
package app.platform.helpers;

public final class KeyProto extends ProtoMessageBase<KeyProto, KeyProtoBuilder> implements ProtoMessage {
    private static final KeyProto DEFAULT_INSTANCE = new KeyProto();
    private int version_;
    private ProtoBytes value_ = ProtoBytes.EMPTY;

    static {
        ProtoMessageBase.registerDefaultInstance(KeyProto.class, DEFAULT_INSTANCE);
    }

    public static KeyProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static KeyProtoBuilder newBuilder() {
        return (KeyProtoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static KeyProto parseFrom(ProtoBytes bytes, ProtoExtensions extensions) {
        return ProtoMessageBase.parse(DEFAULT_INSTANCE, bytes, extensions);
    }

    /**
     * These static mutators change the given message's fields directly; clearVersion sets the
     * version to 0.
     */
    public static void clearVersion(KeyProto proto) {
        proto.version_ = 0;
    }

    public static void setValue(KeyProto proto, ProtoBytes value) {
        proto.value_ = value;
    }

    public final int getVersion() {
        return this.version_;
    }

    public final ProtoBytes getValue() {
        return this.value_;
    }

    @Override
    public final Object dispatch(int i, Object obj, Object obj2) {
        // The operation code is shifted down by one. Codes 1, 3, 4, 5 and 6 return a byte 1,
        // schema info, a new message, a new builder and the default instance; any other code
        // returns null. For example, code 5 becomes 4 and yields a builder.
        int i2 = i - 1;
        if (i2 != 0) {
            if (i2 != 2) {
                if (i2 != 3) {
                    if (i2 != 4) {
                        if (i2 != 5) {
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new KeyProtoBuilder(null);
                }
                return new KeyProto();
            }
            return new ProtoSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", ""});
        }
        return (byte) 1;
    }
}
