package app.allsongs;

import app.model.Song;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumComparator implements Comparator<Song> {
    public static final AlbumComparator INSTANCE = new AlbumComparator();

    public AlbumComparator() {
    }

    @Override
    public final int compare(Song s1, Song s2) {
        String artist;
        if (s1 != null) {
            if (s2 != null) {
                artist = s1.artist;
                if (artist != null) {
                    String str = s2.artist;
                    if (str != null) {
                        Intrinsics.checkNotNull(str);
                        return artist.compareTo(str);
                    }
                }
            }
        }
        return 0;
    }
}
