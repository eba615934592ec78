/*
 * Creates one shared ConfigHolder lazily, the first time getInstance is called.
 */
package app.platform.helpers;

import core.Settings;

public final class ConfigHolder {
    public float level = 0;
    public StateSource stateSource;
    public StateObserver stateObserver;
    public static ConfigHolder instance;

    public static ConfigHolder getInstance() {
        if (instance == null) {
            FutureUtils futureUtils = new FutureUtils( null);
            Settings config = new Settings();
            instance = new ConfigHolder(config, futureUtils);
        }
        return instance;
    }


    /**
     * The arguments are ignored, so level stays 0 and stateSource and stateObserver stay null.
     */
    public ConfigHolder(Settings config, FutureUtils futureUtils) {

    }
}
