package app.media;

import android.view.View;

import events.PlaylistEvent;

import com.callaza.horizon.PlaylistDetailFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler that asks the playlist detail view model to start a new playlist by sending a
 * NewPlaylist event.
 */
public final class NewPlaylistClickListener implements View.OnClickListener {
    public final PlaylistDetailFragment fragment;

    public NewPlaylistClickListener(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PlaylistDetailFragment playlistDetailFragment = fragment;
        PlaylistDetailFragment.Companion companion = PlaylistDetailFragment.Companion;
        Intrinsics.checkNotNullParameter(playlistDetailFragment, "this$0");
        playlistDetailFragment.getViewModel().sendEvent(new PlaylistEvent.NewPlaylist());
    }
}
