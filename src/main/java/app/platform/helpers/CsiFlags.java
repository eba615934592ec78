/*
 * Config flags for CSI reporting, read by key: a reporting ratio defaulting to 0.05, a server
 * setting, and an enable switch defaulting to false.
 */
package app.platform.helpers;

public final class CsiFlags {
    public static final ConfigFlag<Double> csiReportingRatio = new ConfigFlag<>("gads:csi_reporting_ratio", Double.valueOf(0.05d), 3);
    public static final ConfigFlag<String> sdkCsiServer = ConfigFlag.ofString("gads:sdk_csi_server", "");

    public static final ConfigFlag<Boolean> enabledSdkCsi = ConfigFlag.ofBoolean("gads:enabled_sdk_csi", false);
}
