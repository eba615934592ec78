/*
 * Orders songs by artist name with String's case-sensitive natural order, so upper-case initials
 * sort first.
 */
package app.allsongs;

import app.model.Song;

import java.util.Comparator;

public final class ArtistComparator implements Comparator<Song> {
    public static final ArtistComparator INSTANCE = new ArtistComparator();

    public ArtistComparator() {
    }

    @Override
    public final int compare(Song s1, Song s2) {
        // A null song or null artist on either side yields 0, so such songs keep their relative
        // place under a stable sort like sortWith.
        String artist;
        if (s1 != null) {
            if (s2 != null) {
                artist = s1.artist;
                if (artist != null) {
                    String otherArtist = s2.artist;
                    if (otherArtist != null) {
                        return artist.compareTo(otherArtist);
                    }
                }
            }
        }
        return 0;
    }
}
