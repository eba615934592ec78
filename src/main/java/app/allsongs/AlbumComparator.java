/*
 * Orders songs by album name with String's case-sensitive natural order; a null song on either
 * side counts as equal.
 */
package app.allsongs;

import app.model.Song;

import java.util.Comparator;

public final class AlbumComparator implements Comparator<Song> {
    public static final AlbumComparator INSTANCE = new AlbumComparator();

    public AlbumComparator() {
    }

    @Override
    public final int compare(Song s1, Song s2) {
        if (s1 == null || s2 == null) {
            return 0;
        }
        return s1.album.compareTo(s2.album);
    }
}
