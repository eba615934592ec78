package app.data;

import java.util.List;

import app.model.MusicSession;
import app.model.Playlist;

/**
 * Room DAO of the user playlists (user_playlist) and the saved play queue (user_session);
 * {@link PlaylistSessionDao} is its generated implementation.
 */
public interface PlaylistSessionDataSource {
    void insertPlaylist(Playlist playlist);

    void insertSession(MusicSession session);

    void updatePlaylistName(String playlistId, String name);

    /**
     * ids holds all of a playlist's song ids in one string; getSongIds returns that string.
     */
    void updatePlaylistSongIds(String playlistId, String ids);

    void deletePlaylist(String playlistId);

    void updatePlaylist(Playlist playlist);

    String getSongIds(String id);

    void deleteSessions();

    List<Playlist> getPlaylists();

    MusicSession getLatestSession();
}
