/*
 * Every ConstantKey equals every other ConstantKey, and all share one fixed hash code, so any
 * instance works as the same map key.
 */
package app.platform.helpers;

import java.util.Objects;

public final class ConstantKey
{
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConstantKey)) {
            return false;
        }
        Objects.requireNonNull((ConstantKey) o);
        return true;
    }
    
    @Override
    public final int hashCode() {
        return (int) -9223372034707292160L * 29791;
    }
}
