/*
 * Builder for RequestConfigProto messages, starting from the default instance.
 */
package app.platform.helpers;

public final class RequestConfigBuilder extends ProtoBuilder<RequestConfigProto, RequestConfigBuilder> {
    public RequestConfigBuilder() {
        super(RequestConfigProto.getDefaultInstance());
    }
}
