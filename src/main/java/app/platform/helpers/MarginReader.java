package app.platform.helpers;

/**
 * Ignores the consumed object. It only reads the state's margin and keeps nothing.
 */
public final class MarginReader implements ValueConsumer
{
    public final FormatState state;
    
    public MarginReader(final FormatState state) {
        this.state = state;
    }
    
    @Override
    public final void accept(final Object o) {
        // The value is read but not used.
        final int m = this.state.margin;
    }
}
