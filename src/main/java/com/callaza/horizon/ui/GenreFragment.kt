/*
 * Shows the device's audio genres in a fast-scroll list and gives the user a quick-action menu for
 * the genres. onCreateView inflates the layout and creates the adapter. It then starts a
 * background coroutine that queries the media store and swaps the results into the adapter on the
 * main thread. While that runs, it attaches the layout manager, adapter and listeners to the list.
 * Each view creation also builds a fresh quick-action menu through addQuickActions.
 */
package com.callaza.horizon.ui

import actions.HomeActionsListener
import adapters.GenreAdapter
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.callaza.horizon.ui.home.HomeViewModel
import com.callaza.impulse.free.R
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.listeners.FragmentActionListener
import app.media.FragmentListeners
import app.media.MediaLibrary
import model.Genre
import app.ui.menu.QuickActionMenu
import app.ui.menu.QuickSelectItem

class GenreFragment : Fragment() {

    var genreAdapter: GenreAdapter? = null
    var genreList: FastScrollRecyclerView? = null
    var quickActions: QuickActionMenu? = null
    var selectedPosition: Int = 0
    /**
     * Used here only as a gate: genres are queried only when an instance exists.
     */
    var mediaLibrary: MediaLibrary? = null

    /**
     * Scoped to the host activity, so sibling fragments share the same instance.
     */
    val viewModel: HomeViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_genre, container, false)

        mediaLibrary = MediaLibrary.getInstance()
        val manager = LinearLayoutManager(context)
        genreAdapter = GenreAdapter()
        // Runs on the IO dispatcher because the content resolver query can block; lifecycleScope
        // cancels it when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            // Below API 23 storage access is granted at install; otherwise the query runs only
            // with READ_EXTERNAL_STORAGE granted, and without it the adapter keeps its empty list
            // with no retry here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || requireContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // genres is null only when no MediaLibrary instance exists, and the adapter is
                // then left untouched.
                val genres = if (mediaLibrary != null) {
                    // Reads genre ids and names from the media store, sorted by name
                    val cursor = context?.contentResolver?.query(
                        MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                        arrayOf("_id", "name"),
                        null,
                        null,
                        "name"
                    )
                    val list = ArrayList<Genre>()
                    // A null cursor or one with no rows yields an empty list, which still clears
                    // the adapter below.
                    if (cursor != null && cursor.moveToFirst()) {
                        val idColumn = cursor.getColumnIndex("_id")
                        val nameColumn = cursor.getColumnIndex("name")
                        do {
                            val id = cursor.getInt(idColumn)
                            val name = cursor.getString(nameColumn)
                            // Rows without a name are skipped, so the list can be shorter than the
                            // cursor's row count.
                            if (name != null) {
                                list.add(Genre(name, id))
                            }
                        } while (cursor.moveToNext())
                    }
                    cursor?.close()
                    list
                } else {
                    null
                }
                // Adapter changes and notifyDataSetChanged must happen on the main thread, hence
                // the switch back from IO.
                withContext(Dispatchers.Main) {
                    genreAdapter?.let {
                        if (genres != null) {
                            // Clearing before adding replaces the contents, so a second load does
                            // not duplicate genres.
                            it.genres.clear()
                            it.genres.addAll(genres)
                            it.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        genreList = view.findViewById<View>(R.id.genre_list) as FastScrollRecyclerView
        genreList?.setLayoutManager(manager)

        genreAdapter?.itemListener = FragmentListeners(this)

        genreList?.setAdapter(genreAdapter)

        // A missing position key reads as 0, so the list starts at the top when arguments exist
        // without it.
        arguments?.let { manager.scrollToPosition(it.getInt("position")) }

        addQuickActions()

        genreAdapter?.actionListener = HomeActionsListener(this)

        return view
    }

    /**
     * Builds a new menu with five items on each call and replaces any previous one; it needs an
     * attached fragment because it reads resources and context.
     */
    fun addQuickActions() {
        val quickPlay = QuickSelectItem(
            1,
            "Play",
            resources.getDrawable(R.drawable.ic_play_arrow_white_36dp)
        )
        val quickShuffle = QuickSelectItem(
            6,
            "Shuffle",
            resources.getDrawable(R.drawable.ic_shuffle_white_36dp)
        )
        val quickAddQueue = QuickSelectItem(
            2,
            "Add To Queue",
            resources.getDrawable(R.drawable.ic_queue_white_36dp)
        )
        val quickAddPlaylist = QuickSelectItem(
            3,
            "Add to Playlist",
            resources.getDrawable(R.drawable.ic_playlist_add_white_36dp)
        )
        val quickShare = QuickSelectItem(
            7,
            "Share",
            resources.getDrawable(R.drawable.ic_share_white_36dp)
        )
        quickActions = QuickActionMenu(context)
        quickActions?.add(quickPlay)
        quickActions?.add(quickAddQueue)

        quickActions?.add(quickShuffle)

        quickActions?.add(quickShare)
        quickActions?.add(quickAddPlaylist)

        quickActions?.actionListener = FragmentActionListener(this, 1)
    }

    companion object {

        const val NO_FLAGS: Int = 0
    }
}
