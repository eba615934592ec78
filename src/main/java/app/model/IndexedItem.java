package app.model;

/**
 * What the folder screen knows of a path: for a file, its library song and a count of 1 (0 and no
 * song when the file is not in the library); for a folder, the number of library songs under it.
 */
public class IndexedItem {
    public Song song;
    public int songCount;

    public IndexedItem(Song song, int songCount) {
        this.song = song;
        this.songCount = songCount;
    }
}
