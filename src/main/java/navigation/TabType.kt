package navigation

/**
 * The pages of the home pager. Each has a fixed [id] that the pager adapter uses as item id; a
 * detail page replaces its parent tab in the same slot.
 */
enum class TabType(val id: Int) {
    /**
     * The ids act as stable item ids and must stay distinct. A detail page shares its parent tab's
     * slot but keeps its own id.
     */
    GENRE(0),
    ARTISTS(1),
    ALBUMS(2),
    ALL_SONGS(3),
    PLAYLIST(4),
    FOLDER(5),
    ALBUM_DETAIL(6),
    ARTISTS_DETAIL(7),
    GENRE_DETAIL(8)
}
