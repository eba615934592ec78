package app.allsongs;

import android.view.View;

import com.callaza.horizon.ui.allsongs.AllSongsFragment;

import events.UiEvent;

/**
 * Forwards a view click to the fragment's view model as a new ButtonClick UI event; the clicked
 * view is ignored.
 */
public final class ViewModelActionClickListener implements View.OnClickListener {
    public final AllSongsFragment fragment;

    public ViewModelActionClickListener(AllSongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getViewModel().sendEvent(new UiEvent.ButtonClick());
    }
}
