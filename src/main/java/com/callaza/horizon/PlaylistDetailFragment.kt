/*
 * Shows one playlist's songs in a single-column list whose rows can be dragged to reorder or
 * swiped away. onCreateView picks the song source by playlist name. "Recently Added" and "Smart
 * Playlist" query the media store with a selection built from preferences and fragment arguments.
 * Any other playlist maps the view model's current playlist ids onto viewModel.allSongs. The
 * ItemTouchHelper callback edits the adapter's songList and, when a gesture ends, writes the ids
 * back through viewModel.updatePlaylist. onActivityResult swaps in the songs returned under
 * REQUEST_CODE and stores their ids in the repository. The empty-state view is re-toggled after
 * each change.
 */
package com.callaza.horizon

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import app.adapter.SongListAdapter
import app.ads.AdLoadCallback
import repository.DataRepository
import app.media.FragmentListeners
import app.media.MediaLibrary
import app.media.MultiTypeItemListener
import app.media.NewPlaylistClickListener
import app.media.SavePlaylistDialogListener
import app.media.SettingsAllSongsPlaylistListener
import app.media2.MusicUtils
import app.model.Song
import app.ui.menu.QuickActionMenu
import app.ui.menu.QuickSelectItem
import touch.ItemTouchHelperViewHolder
import touch.OnStartDragListener
import com.callaza.horizon.base.BaseFragment
import com.callaza.horizon.ui.SelectSongFragment
import com.callaza.horizon.ui.home.HomeViewModel
import com.callaza.horizon.views.CustomTextView
import com.callaza.impulse.free.BuildConfig
import com.callaza.impulse.free.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlin.jvm.internal.Ref
import java.util.Collections

/**
 * Implements OnStartDragListener so row views can begin a drag through onStartDrag, which works
 * only once onCreateView has created and attached itemTouchHelper.
 */
class PlaylistDetailFragment : BaseFragment(), OnStartDragListener {

  var songsRecyclerView: RecyclerView? = null
  var layoutManager: StaggeredGridLayoutManager? = null
  /**
   * Cleared and refilled on every onCreateView before it is handed to a new SongListAdapter.
   */
  @JvmField var songs: MutableList<Song> = mutableListOf()
  var mAdapter: SongListAdapter? = null
  @JvmField var selectedPosition = 0
  var itemTouchHelper: ItemTouchHelper? = null
  lateinit var noSongsError: LinearLayout
  val viewModel by activityViewModels<HomeViewModel>()
  lateinit var mPlaylistTitle: CustomTextView
  var playlistName: String? = null
  var quickActionsPopup: QuickActionMenu? = null


  /**
   * The !! throws if a row asks for a drag before onCreateView has set the helper.
   */
  override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
    itemTouchHelper!!.startDrag(viewHolder)
  }

  /**
   * Runs on each onCreateView, so every new view gets a fresh popup. Items are added in the order
   * queue, share, delete rather than the order they are created in, and the popup's listener
   * receives this fragment.
   */
  fun addQuickActions() {
    val qaDelete = QuickSelectItem(4, "Delete", resources.getDrawable(R.drawable.ic_delete_white_36dp))
    val qaShare = QuickSelectItem(7, "Share", resources.getDrawable(R.drawable.ic_share_white_36dp))
    val qaAddToQueue = QuickSelectItem(2, "Add To Queue", resources.getDrawable(R.drawable.ic_queue_white_36dp))
    quickActionsPopup = QuickActionMenu(context)
    quickActionsPopup!!.addActionItem(qaAddToQueue)
    quickActionsPopup!!.addActionItem(qaShare)
    quickActionsPopup!!.addActionItem(qaDelete)
    quickActionsPopup!!.listener = SettingsAllSongsPlaylistListener(this)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Any other result falls through to the default handling unchanged.
    if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
      // A RESULT_OK reply must carry an intent with the song list under SONG_IDS_KEY; otherwise
      // the !! or the cast throws.
      val songModels = data!!.getSerializableExtra(SelectSongFragment.SONG_IDS_KEY) as ArrayList<Song>
      val repository = DataRepository.getInstance(requireContext())
      // With no current playlist this id is null and is passed to the repository as it is.
      val playlistId = viewModel.currentPlaylist?.id
      val songIds = songModels.map { it.id}
      repository.addSongsToPlaylist(playlistId,songIds)
      // What is shown afterwards is exactly the returned list; the earlier rows are cleared, not
      // kept.
      songs = songModels
      if (songs.size > 0) {
        noSongsError.setVisibility(View.INVISIBLE)
      } else {
        noSongsError.setVisibility(View.VISIBLE)
      }

      // With no adapter yet, only the songs field changes.
      mAdapter?.apply {
        songList.clear()
        songList.addAll(songModels)
        notifyDataSetChanged()
      }
    }
    // The superclass is called for every result, handled or not.
    super.onActivityResult(requestCode, resultCode, data)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = LayoutInflater.from(context).inflate(R.layout.playlist_detail, container, false)
    val saveImage = view.findViewById<ImageView>(R.id.playlistSave)
    noSongsError = view.findViewById(R.id.no_songs_error)
    // One span in the vertical direction makes this a plain single-column list.
    layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
    androidx.preference.PreferenceManager.getDefaultSharedPreferences(requireContext())
    if (viewModel.adController != null) {
      val activity = requireActivity()
      // The interstitial ad is requested only when the view model has an ad controller and the
      // build flavor is not "pro".
      if (BuildConfig.FLAVOR != "pro") {
        // The callback receives an empty holder and the activity, and the ad unit id comes from
        // the interstitial string resource.
        val ref = Ref.ObjectRef<InterstitialAd?>()
        val builder = AdRequest.Builder()
        val request = builder.build()
        InterstitialAd.load(activity, activity.resources.getString(R.string.interstitial), request, AdLoadCallback(ref, activity))
      }
    }
    mPlaylistTitle = view.findViewById(R.id.playlist_detail_title)
    val addSongsButton = view.findViewById<ImageView>(R.id.playlist_add_songs)
    // By default saving is hidden and adding songs is shown. The smart-playlist branch reverses
    // both, and "Recently Added" hides adding.
    saveImage.setVisibility(View.INVISIBLE)
    addSongsButton.setVisibility(View.VISIBLE)
    // Null when there is no current playlist, in which case neither special name matches.
    playlistName = viewModel.currentPlaylist?.name
    mPlaylistTitle.text = playlistName
    val mediaLibrary = MediaLibrary.getInstance()
    val multiTypeItemListener = MultiTypeItemListener(this, 0)

    saveImage.setOnClickListener(SavePlaylistDialogListener(this))

    val simpleCallback: ItemTouchHelper.Callback = object : ItemTouchHelper.Callback() {
      override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
      ): Boolean {
        // Moves the item with adjacent swaps so every row in between shifts by one. From 1 to 4,
        // the swaps (1,2), (2,3) and (3,4) put the dragged song at 4 and move rows 2 to 4 up to 1
        // to 3. One notifyItemMoved then describes the whole shift.
        val songListAdapter = mAdapter!!
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition
        if (fromPosition < toPosition) {
          var i = fromPosition
          while (i < toPosition) {
            Collections.swap(songListAdapter.songList, i, i + 1)
            i++
          }
        } else {
          var i = fromPosition
          while (i > toPosition) {
            Collections.swap(songListAdapter.songList, i, i - 1)
            i--
          }
        }
        songListAdapter.notifyItemMoved(fromPosition, toPosition)
        // Returning true tells the helper the move was applied, so it keeps dragging from the new
        // position.
        return true
      }

      override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        mAdapter?.let {
          val position = viewHolder.adapterPosition
          // The swiped row is removed from the adapter's list, which the picker's result may have
          // made a separate list from the fragment's songs, so the empty-state check reads it.
          it.songList.removeAt(position)
          it.notifyItemRangeRemoved(position, 1)
          // Rebinds every row after the removed one so each picks up its new position. With 5 rows
          // and row 1 swiped, 4 remain and rows 1 to 3 are refreshed.
          it.notifyItemRangeChanged(position, it.songList.size - position,null)
        }
        // Falls back to the fragment's list only when no adapter exists.
        if ((mAdapter?.songList ?: songs).size == 0) {
          noSongsError.setVisibility(View.VISIBLE)
        } else {
          noSongsError.setVisibility(View.INVISIBLE)
        }
      }

      // Runs when a drag or swipe settles, so the playlist is saved once per gesture rather than
      // on every onMove step.
      override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is ItemTouchHelperViewHolder) {
          viewHolder.onItemClear()
        }

        // The current playlist's id list is overwritten in place with the adapter's order. The
        // cast and clear assume that list is mutable at runtime.
        val songs = mAdapter!!.songList
        val songIds = songs.map { it.id }
        (viewModel.currentPlaylist?.songIds as MutableList<Long>?)?.clear()
        (viewModel.currentPlaylist?.songIds as MutableList<Long>?)?.addAll(songIds)
        viewModel.updatePlaylist(viewModel.currentPlaylist)
        super.clearView(recyclerView, viewHolder)
      }

      override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
      ): Int {
        // Drag up/down, swipe start/end
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END
        // Packs the same value as makeMovementFlags(dragFlags, swipeFlags). Both sets go in the
        // idle byte, swipe directions are shifted 8 bits and drag directions 16 bits.
        return (dragFlags or swipeFlags) or (swipeFlags shl 8) or (dragFlags shl 16)
      }

      // Only highlights the row that becomes active; clearView undoes it through onItemClear.
      override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // We only want the active item
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
          if (viewHolder is ItemTouchHelperViewHolder) {
            viewHolder.onItemSelected()
          }
        }
      }
    }
    // "Recently Added" is built from the media store on every view creation, newest first by date
    // added, and cannot take added songs. A view made again on the same fragment starts empty.
    songs.clear()
    if (playlistName == "Recently Added") {
      addSongsButton.visibility = View.INVISIBLE
      val context = context
      // With no attached context the list stays empty and no query runs.
      val songsToAdd: Collection<Song> = if (context == null) {
        emptyList()
      } else {
        // The stored excluded-folder set becomes the filter; each folder adds an "_data NOT LIKE
        // '%path/%'" clause, with single quotes doubled so a path containing one stays inside the
        // SQL string literal.
        mediaLibrary.excludedFolders = PreferenceManager.getDefaultSharedPreferences(context)
            .getStringSet("com.callaza.EXCLUDED_FOLDERS_KEY", HashSet())
        val stringBuilder = StringBuilder()
        val excludedFolders: Set<String> = mediaLibrary.excludedFolders!!
        for (folder in excludedFolders) {
          stringBuilder.append(" and _data")
          stringBuilder.append(" NOT LIKE ")
          stringBuilder.append("'%" + MusicUtils.resolveStoragePath(folder)?.replace("'", "''") + "/%'")
        }
        // Short tracks are cut by duration. With one excluded folder, the selection becomes
        // "is_music != 0 and duration > N and _data NOT LIKE '%<resolved path>/%'".
        var selection = "is_music != 0 and duration > " + mediaLibrary.getIgnoreShortTrackMillis(context)
        if (excludedFolders.size > 0) {
          selection += stringBuilder
        }
        val cursor = context.contentResolver?.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID
        ), selection, null, MediaStore.Audio.Media
            .DATE_ADDED + " COLLATE NOCASE DESC"
        )
        MusicUtils.cursorToSongs(cursor)
      }
      songs.addAll(songsToAdd)
    } else if (playlistName == "Smart Playlist") {
      // Smart results can be saved but not extended by hand.
      saveImage.visibility = View.VISIBLE
      addSongsButton.visibility = View.INVISIBLE
      // Missing year arguments become empty strings, which later skip the year clauses.
      val fromYear = arguments?.getString(SMART_PLAYLIST_FROM_YEAR) ?: ""
      val toYear = arguments?.getString(SMART_PLAYLIST_TO_YEAR) ?: ""
      val albums = arguments?.getStringArray(SMART_PLAYLIST_ALBUMS_KEY)
      val artists = arguments?.getStringArray(SMART_PLAYLIST_ARTISTS_KEY)
      val context = context
      var songsToAdd: Collection<Song> = emptyList<Song>()
      if (context == null) {
        songsToAdd = emptyList()
      } else if (fromYear.isEmpty() && toYear.isEmpty() && albums!!.isEmpty() && artists!!.isEmpty()) {
        songsToAdd = emptyList<Song>()
      } else {
        mediaLibrary.excludedFolders = PreferenceManager.getDefaultSharedPreferences(context)
            .getStringSet("com.callaza.EXCLUDED_FOLDERS_KEY", HashSet())
        val stringBuilder = StringBuilder()
        val excludedFolders: Set<String> = mediaLibrary.excludedFolders!!
        for (folder in excludedFolders) {
          stringBuilder.append(" and _data")
          stringBuilder.append(" NOT LIKE ")
          stringBuilder.append("'%" + MusicUtils.resolveStoragePath(folder)?.replace("'", "''") + "/%'")
        }
        var selection = "is_music != 0 and duration > " + mediaLibrary.getIgnoreShortTrackMillis(context)
        // Years are bound as arguments, while album and artist text is inlined with single quotes
        // doubled.
        val selectionArgs = ArrayList<String>()
        if (fromYear.length > 0) {
          // The bounds are strict. From 1990 and to 2000 give "year>? and year<?" with arguments
          // ["1990","2000"], so songs from 1990 and 2000 themselves are left out. The argument
          // order follows the placeholder order because from is appended first.
          selection = "$selection and year>?"
          selectionArgs.add(fromYear)
        }
        if (toYear.length > 0) {
          selection = "$selection and year<?"
          selectionArgs.add(toYear)
        }
        if (excludedFolders.size > 0) {
          selection += stringBuilder
        }
        if (albums != null && albums.size > 0) {
          val albumStringBuilder = StringBuilder(" and (")
          var i = 0
          while (i < albums.size) {
            albumStringBuilder.append(MediaStore.Audio.Media.ALBUM)
            albumStringBuilder.append(" LIKE ")
            // Each name is trimmed of leading and trailing characters up to and including space.
            // ["Blue", " Kind "] yields " and (album LIKE '%Blue%' or album LIKE '%Kind%')". Names
            // inside a group are ORed, while the album and artist groups are ANDed, so a song must
            // match one of each when both are given.
            albumStringBuilder.append("'%" + albums[i].trim { it <= ' ' }.replace("'", "''") + "%'")
            if (i != albums.size - 1) {
              albumStringBuilder.append(" or ")
            }
            i++
          }
          selection += albumStringBuilder.append(")")
        }
        if (artists != null && artists.size > 0) {
          val artistStringBuilder = StringBuilder(" and (")
          var i = 0
          while (i < artists.size) {
            artistStringBuilder.append(MediaStore.Audio.Media.ARTIST)
            artistStringBuilder.append(" LIKE ")
            artistStringBuilder.append("'%" + artists[i].trim { it <= ' ' }.replace("'", "''") + "%'")
            if (i != artists.size - 1) {
              artistStringBuilder.append(" or ")
            }
            i++
          }
          selection += artistStringBuilder.append(")")
        }
        // No sort order is passed here, so rows come in the provider's default order, unlike
        // "Recently Added".
        val cursor = context.contentResolver?.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID
        ), selection, if (selectionArgs.isEmpty()) null else selectionArgs.toTypedArray(), null
        )
        songsToAdd = MusicUtils.cursorToSongs(cursor)
      }
      songs.addAll(songsToAdd)
    } else if (viewModel.currentPlaylist?.songIds != null && viewModel.currentPlaylist?.songIds!!.isNotEmpty()) {
      val savedSongIds = viewModel.currentPlaylist?.songIds!!
      val playlistSongs = savedSongIds.mapNotNull { id -> viewModel.allSongs.firstOrNull { it.id == id } }
      songs.addAll(playlistSongs)
    }

    if (songs.size == 0) {
      noSongsError.visibility = View.VISIBLE
    } else {
      noSongsError.visibility = View.INVISIBLE
    }

    songsRecyclerView = view.findViewById<RecyclerView>(R.id.playlist_songs_list)
    songsRecyclerView!!.layoutManager = layoutManager
    // The adapter is built with the refilled songs list and shares this fragment's item listener.
    mAdapter = SongListAdapter(songs, this).apply { itemListener = multiTypeItemListener }
    songsRecyclerView!!.adapter = mAdapter
    // The helper is attached only after mAdapter is set, because its callbacks dereference
    // mAdapter with !!.
    itemTouchHelper = ItemTouchHelper(simpleCallback)
    itemTouchHelper!!.attachToRecyclerView(songsRecyclerView)
    addQuickActions()
    val fragmentListeners = FragmentListeners(this)
    mAdapter!!.itemLongClickListener = fragmentListeners
    addSongsButton.setOnClickListener(NewPlaylistClickListener(this))

    return view
  }

  companion object {
    /**
     * RESULT_OK here is this fragment's own value, 502, not Activity.RESULT_OK, and
     * onActivityResult compares against it. The four key constants name the fragment arguments
     * read by the smart-playlist branch.
     */
    val REQUEST_CODE = 501
    val RESULT_OK = 502
    val RESULT_PLAY_SONG = 503
    val SMART_PLAYLIST_ALBUMS_KEY = "SMART_PLAYLIST_ALBUMS_KEY"
    val SMART_PLAYLIST_ARTISTS_KEY = "SMART_PLAYLIST_ARTISTS_KEY"
    val SMART_PLAYLIST_FROM_YEAR = "SMART_PLAYLIST_FROM_YEAR_KEY"
    val SMART_PLAYLIST_TO_YEAR = "SMART_PLAYLIST_TO_YEAR_KEY"
  }

}
