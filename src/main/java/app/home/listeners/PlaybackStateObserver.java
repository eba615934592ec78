package app.home.listeners;

import app.model.LoadState;
import app.model.Song;

import com.callaza.horizon.services.MusicService;
import com.callaza.horizon.ui.home.NewHomeActivity;

import java.util.List;

/**
 * The {@code PlaybackStateObserver} listens for changes in the playback command LiveData
 * and dispatches the commands to the active {@link MusicService}.
 */
public final class PlaybackStateObserver implements androidx.lifecycle.Observer<Object> {
    public final NewHomeActivity activity;

    /**
     * @param activity The associated {@link NewHomeActivity}.
     */
    public PlaybackStateObserver(NewHomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Callback when the playback command value changes.
     *
     * @param value The new {@link LoadState} (Loading, Refreshing, Loaded, Failed, Empty).
     */
    @Override
    public final void onChanged(Object value) {
        LoadState result = (LoadState) value;

        // Commands run only when the service is bound and present; otherwise they fall through and
        // are stored.
        if (this.activity.serviceBound) {
            MusicService musicService = this.activity.musicService;
            if (musicService != null) {
                // Clearing the pending command stops a deferred command from being replayed after
                // this one runs.
                this.activity.playbackCommand = null;

                if (result instanceof LoadState.Loaded) {
                    List<Song> songs = ((LoadState.Loaded) result).getSongs();
                    if (songs != null) {
                        // Loaded appends the songs to the existing playlist rather than replacing
                        // it.
                        musicService.playlist.addAll(songs);
                        musicService.rebuildShuffleOrder();
                    }
                } else if (result instanceof LoadState.Refreshing) {
                    LoadState.Refreshing refresh = (LoadState.Refreshing) result;
                    musicService.playList(refresh.getSongs(), refresh.getPosition());
                } else if (result instanceof LoadState.Loading) {
                    musicService.pause();
                } else if (result instanceof LoadState.Empty) {
                    List<Song> playlist = musicService.playlist;
                    // A null playlist counts as not empty, so no reload happens in that case.
                    boolean isEmpty = playlist != null && playlist.isEmpty();

                    if (isEmpty) {
                        // If the playlist is empty, reload it from the ViewModel
                        musicService.setPlaylist(this.activity.getViewModel().getFilteredSongs(), this.activity.getViewModel().getCurrentIndex());
                    }

                    // Proceed with play/resume
                    musicService.resume();
                } else if (result instanceof LoadState.Failed) {
                    LoadState.Failed failed = (LoadState.Failed) result;
                    // Failed sets the playlist and position without resuming playback.
                    musicService.setPlaylist(failed.getSongs(), failed.getPosition());
                }
                this.activity.followServiceQueue();
                return;
            }
        }

        // Defer the command until the service is bound
        this.activity.playbackCommand = result;
        this.activity.bindService(true);
    }
}
