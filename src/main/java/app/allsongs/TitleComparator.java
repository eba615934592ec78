package app.allsongs;

import app.model.Song;

import java.util.Comparator;

/**
 * Orders songs by title with String's case-sensitive natural order, so upper-case initials sort
 * first; a null song on either side counts as equal.
 */
public final class TitleComparator implements Comparator<Song> {
    public static final TitleComparator INSTANCE = new TitleComparator();

    public TitleComparator() {
    }

    @Override
    public final int compare(Song s1, Song s2) {
        if (s1 == null || s2 == null) {
            return 0;
        }
        return s1.title.compareTo(s2.title);
    }
}
