/*
 * Keeps only the label and the enabled flag out of its four constructor arguments.
 */
package app.common.internal;

public final class ServiceConfig {
    public final boolean enabled;
    public final String label;

    public ServiceConfig(String name, String label, int type, boolean enabled) {
        this.label = label;
        this.enabled = enabled;
    }
}
