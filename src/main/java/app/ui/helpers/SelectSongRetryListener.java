/*
 * Click handler that leaves the song selection screen by asking its view model to go back, without
 * saving the checked songs.
 */
package app.ui.helpers;

import android.view.View;

import com.callaza.horizon.ui.SelectSongFragment;

public final class SelectSongRetryListener implements View.OnClickListener {

    public final SelectSongFragment fragment;

    public SelectSongRetryListener(SelectSongFragment selectSongFragment) {
        this.fragment = selectSongFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getViewModel().goBack();
    }
}
