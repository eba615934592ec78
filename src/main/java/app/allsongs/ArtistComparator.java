package app.allsongs;

import app.model.Song;

import java.util.Comparator;

public final class ArtistComparator implements Comparator<Song> {
    public static final ArtistComparator INSTANCE = new ArtistComparator();

    public ArtistComparator() {
    }

    @Override
    public final int compare(Song s1, Song s2) {
        if (s1 == null || s2 == null) {
            return 0;
        }
        return s1.album.compareTo(s2.album);
    }
}
