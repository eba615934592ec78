/*
 * Process-wide holder of the song and playlist DAOs taken from AppDatabase, plus a helper that
 * merges song ids into a playlist's JSON-encoded id list. getInstance builds the single instance
 * lazily under a lock, so concurrent first calls share one object; the context given on later
 * calls is ignored.
 */
package repository

import android.content.Context
import com.callaza.horizon.data.source.AppDatabase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.data.PlaylistSessionDataSource
import app.data.SongDataSource
import java.lang.reflect.Type
import java.util.TreeSet

class DataRepository private constructor(context: Context) {
    val songDao: SongDataSource
    val playlistDao: PlaylistSessionDataSource

    // Merges the given ids into the playlist's stored ids, sorted and without duplicates.
    fun addSongsToPlaylist(playlistId: String?, ids: List<Long>) {
        if (playlistId == null) {
            return
        }
        val songIdsString: String = this.playlistDao.getSongIds(playlistId)
        val listType: Type = object : TypeToken<List<Long>>() {}.type
        val songIds: List<Long> = Gson().fromJson<List<Long>>(songIdsString, listType)
        // TreeSet sorts in ascending order and drops repeats: stored [5,2] plus [2,9] is saved as
        // [2,5,9], so the earlier order is lost.
        val set: MutableSet<Long> = TreeSet<Long>(songIds)
        set.addAll(ids)
        this.playlistDao.updatePlaylistSongIds(
            playlistId,
            Gson().toJson(set.toList())
        )
    }

    companion object {
        private var instance: DataRepository? = null
        @Synchronized
        fun getInstance(context: Context): DataRepository {
            if (instance == null) {
                instance = DataRepository(context)
            }
            return instance!!
        }
    }

    init {
        val database: AppDatabase = AppDatabase.getInstance(context)
        playlistDao = database.playlistDao()
        songDao = database.songDao()
    }
}
