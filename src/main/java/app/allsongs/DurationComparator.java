/*
 * Orders songs by duration, shortest first, by narrowing the difference to int, e.g. 180000 and
 * 200000 give -20000; a null song counts as equal.
 */
package app.allsongs;

import app.model.Song;

import java.util.Comparator;

public final class DurationComparator implements Comparator<Song> {
    public static final DurationComparator INSTANCE = new DurationComparator();

    public DurationComparator() {
    }

    @Override
    public final int compare(Song s1, Song s2) {
        if (s1 == null || s2 == null) {
            return 0;
        }
        return (int) (s1.duration - s2.duration);
    }
}
