package app.model;

/** Pairs a song with an index. */
public class IndexedItem {
    public Song target;
    public int index;

    public IndexedItem(Song k, int i) {
        target = k;
        index = i;
    }
}
