/*
 * Holds a message with three fields: a flags int, optional metadata and a byte payload. A single
 * default instance is created and registered with ProtoMessageBase when the class loads. Builders
 * and parsing both start from that instance. The static setters change the message passed to them
 * in place, so they are meant for instances a builder still owns.
 */
package app.platform.helpers;

import java.util.Objects;

public final class ConfigMessage extends ProtoMessageBase<ConfigMessage, ConfigMessageBuilder> implements MessageView {
    /**
     * A shared, immutable-by-convention prototype. newBuilder, parseFrom and dynamicMethod case 6
     * all depend on it.
     */
    private static final ConfigMessage defaultInstance;
    private int flags_;
    private ConfigMetadata metadata_;
    private ByteSequence payload_ = ByteSequence.EMPTY;

    static {
        ConfigMessage instance = new ConfigMessage();
        defaultInstance = instance;
        ProtoMessageBase.registerDefaultInstance(ConfigMessage.class, instance);
    }

    public static ConfigMessage getDefaultInstance() {
        return defaultInstance;
    }

    public static ConfigMessage getDefault() {
        return defaultInstance;
    }

    public static ConfigMessageBuilder newBuilder() {
        return (ConfigMessageBuilder) defaultInstance.createBuilder();
    }

    public static ConfigMessage parseFrom(ByteSequence bytes, ParseRegistry registry) {
        return ProtoMessageBase.parseMessage(defaultInstance, bytes, registry);
    }

    /**
     * The setters write fields directly and check nothing about whether the message was already
     * built. setMetadata rejects null with a NullPointerException, while setPayload stores
     * whatever it is given, including null.
     */
    public static void setMetadata(ConfigMessage message, ConfigMetadata metadata) {
        Objects.requireNonNull(metadata);
        message.metadata_ = metadata;
    }

    public static void clearFlags(ConfigMessage message) {
        message.flags_ = 0;
    }

    public static void setPayload(ConfigMessage message, ByteSequence payload) {
        message.payload_ = payload;
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        // Shifting by one maps request codes 1 through 6 to the cases. Code 1 returns byte 1, code
        // 3 returns the schema, code 4 a new empty message, code 5 a new builder and code 6 the
        // shared default. Code 2 and any other code return null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                Object[] objArr = {"", "", ""};
                return new MessageSchemaInfo(defaultInstance, "", objArr);
            case 3:
                return new ConfigMessage();
            case 4:
                return new ConfigMessageBuilder(null);
            case 5:
                return defaultInstance;
        }
    }

    public final ConfigMetadata getMetadata() {
        ConfigMetadata metadata = this.metadata_;
        // Unset metadata is reported as the ConfigMetadata default instance rather than null.
        // Callers therefore cannot tell "unset" apart from "set to default" through this getter.
        return metadata == null ? ConfigMetadata.getDefaultInstance() : metadata;
    }

    public final int getFlags() {
        return this.flags_;
    }

    public final ByteSequence getPayload() {
        return this.payload_;
    }
}
