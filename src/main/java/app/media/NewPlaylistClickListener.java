/*
 * Asks the playlist detail screen's view model to start a new playlist when the attached view is
 * tapped, by sending it a NewPlaylist event.
 */
package app.media;

import android.view.View;

import events.PlaylistEvent;

import com.callaza.horizon.PlaylistDetailFragment;

public final class NewPlaylistClickListener implements View.OnClickListener {
    public final PlaylistDetailFragment fragment;

    public NewPlaylistClickListener(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getViewModel().sendEvent(new PlaylistEvent.NewPlaylist());
    }
}
