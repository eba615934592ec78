/*
 * Holder with final fields that pairs a name with two SizeSpec values.
 */
package app.platform.helpers;

public final class SizedSignalHolder {
    public final SizeSpec first;
    public final String name;
    public final SizeSpec second;

    public SizedSignalHolder(String name, SizeSpec first, SizeSpec second) {
        this.name = name;
        this.first = first;
        this.second = second;
    }
}
