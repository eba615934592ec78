/*
 * Builds AdSettingsProto messages starting from the default instance. The token constructor
 * ignores its argument and starts the same way.
 */
package app.platform.helpers;

import protos.BuilderToken;

public final class AdSettingsBuilder extends ProtoBuilder<AdSettingsProto, AdSettingsBuilder> {
    public AdSettingsBuilder() {
        super(AdSettingsProto.getDefaultInstance());
    }

    public AdSettingsBuilder(BuilderToken token) {
        super(AdSettingsProto.getDefaultInstance());
    }
}
