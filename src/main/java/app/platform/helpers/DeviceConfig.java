/*
 * Defines a lite message type whose default instance is created and registered when the class
 * loads.
 */
package app.platform.helpers;

public final class DeviceConfig extends LiteMessage<DeviceConfig, DeviceConfigBuilder> implements MessageContract {

    private int flags_;
    private int version_ ;
    private MessageList<ConfigEntry> configList_ = (MessageList<ConfigEntry>) (MessageList) ArrayMessageList.EMPTY;
    private int mode_ ;
    private ConfigEntry primaryConfig_;
    private ConfigEntry secondaryConfig_;

    private static final DeviceConfig DEFAULT_INSTANCE;
    private ConfigEntry fallbackConfig_;

    @Override
    public final Object dynamicMethod(int i, Object arg0, Object arg1) {
        // Dispatches on i minus 1. An i of 1 returns byte 1, 3 returns a MessageInfo built on the
        // default instance, 4 returns a new instance, 5 returns a builder and 6 returns the
        // default instance; any other i returns null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {"", "", "", "", "", "", ConfigEntry.class, ""};

                DeviceConfig defaultInstance = DEFAULT_INSTANCE;
                return new MessageInfo(defaultInstance, "", objArr);
            case 3:
                return new DeviceConfig();
            case 4:
                return new DeviceConfigBuilder(0);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static DeviceConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        // Registering with LiteMessage links the class to its default instance before
        // getDefaultInstance or dynamicMethod use it.
        DeviceConfig defaultInstance = new DeviceConfig();
        DEFAULT_INSTANCE = defaultInstance;
        LiteMessage.registerDefault(DeviceConfig.class, defaultInstance);
    }

}
