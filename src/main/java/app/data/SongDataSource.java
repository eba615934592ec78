package app.data;

import java.util.List;

import app.model.Song;

/**
 * Room DAO of the cached song library (table user_songs); {@link SongDao} is its generated
 * implementation.
 */
public interface SongDataSource {
    void insertSongs(List<Song> songs);

    List<Song> getAllSongs();

    /**
     * Takes song ids, not Song objects.
     */
    void deleteSongs(List<Long> ids);
}
