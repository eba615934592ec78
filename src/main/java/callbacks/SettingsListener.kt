package callbacks

/** Told by the settings pages which category is open (1 album art .. 4 playback, 5 the main page). */
interface SettingsListener {
    fun updateCategoryTitle(i: Int, pos: Int, len: Int)
}
