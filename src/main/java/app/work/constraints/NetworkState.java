/*
 * Value object for four network flags; equality, hashing and the text form are all built from
 * those four fields. The fields are public and mutable, so an instance used as a hash key must not
 * change while it is stored.
 */
package app.work.constraints;

/**
 * Holds the connectivity state of the network.
 */
public class NetworkState {

    public boolean connected;
    public boolean validated;
    public boolean metered;
    public boolean notRoaming;

    public NetworkState(boolean connected, boolean validated, boolean metered, boolean notRoaming) {
        this.connected = connected;
        this.validated = validated;
        this.metered = metered;
        this.notRoaming = notRoaming;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means an instance of a subclass never equals a NetworkState.
        if (o == null || NetworkState.class != o.getClass()) return false;

        NetworkState that = (NetworkState) o;

        if (connected != that.connected) return false;
        if (validated != that.validated) return false;
        if (metered != that.metered) return false;
        return notRoaming == that.notRoaming;
    }

    @Override
    public int hashCode() {
        // Each flag sets its own hex digit, so all 16 combinations hash differently, e.g.
        // connected and metered gives 1 + 256 = 257.
        int result = connected ? 1 : 0;
        result += 16 * (validated ? 1 : 0);
        result += 256 * (metered ? 1 : 0);
        result += 4096 * (notRoaming ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return String.format(
                "[ Connected=%b Validated=%b Metered=%b NotRoaming=%b ]",
                connected,
                validated,
                metered,
                notRoaming
        );
    }
}
