/*
 * Forwards each error event to the callback in its adapter holder by calling reportError with the
 * same error.
 */
package app.platform.helpers;

public final class ListenerAdapter extends ErrorListenerBase
{
    public final AdapterHolder<MediationAdapter, AdapterCallback> listener;
    
    public ListenerAdapter(final AdapterHolder listener) {
        super();
        this.listener = listener;
    }
    
    @Override
    public final void onEvent(final ErrorParcel error) {
        this.listener.callback.reportError(error);
    }
}
