/*
 * Shows the songs of one playlist, chosen by the title extra. "Recently Added" queries MediaStore
 * directly, "Smart Playlist" asks MusicLibrary to match album and artist values, and any other
 * title loads saved song ids from PlaylistStore by playlist id. The resulting list feeds a
 * PlaylistSongAdapter with click, drag, popup-menu and action listeners, and an empty-list overlay
 * is toggled whenever the list is set. The companion exposes private fields to those outside
 * listener classes. Edits are written back to PlaylistStore when songs return from the selection
 * screen and, if songsChanged is set, on back press.
 */
package com.callaza.horizon

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.menu.QuickActionMenu
import app.ui.menu.QuickSelectItem
import com.callaza.horizon.ui.SelectSongActivity
import com.callaza.horizon.views.CustomTextView
import com.callaza.impulse.free.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import music.player.core.AddSongsClickListener
import music.player.core.BaseActivity
import music.player.core.InterstitialListener
import music.player.core.MusicLibrary
import music.player.core.PlaylistDragCallback
import music.player.core.PlaylistSongActionListener
import music.player.core.PlaylistSongClickListener
import music.player.core.PopupItemListener
import music.player.core.SavePlaylistClickListener
import music.player.core.adapters.PlaylistSongAdapter
import music.player.core.data.model.Song
import music.player.core.data.store.PlaylistStore
import music.player.core.fragments.PlaylistsFragment
import music.player.core.listeners.DragStartListener
import music.player.core.utils.FontUtils

class PlaylistDetailActivity :  BaseActivity(), DragStartListener {

    /**
     * Listener classes receive only the activity, so these accessors let them read and set its
     * private fields.
     */
    companion object PlaylistDetailCompanion {
        private val TAG: String = PlaylistDetailActivity::class.java.simpleName
        /**
         * onActivityResult acts only when this request code arrives together with the RESULT_OK
         * declared here.
         */
        val REQUEST_SELECT_SONGS = 501
        val RESULT_OK = 502
        val REQUEST_PLAYLIST_SONGS = 503
        val REQUEST_SAVE_SONGS = 503
        var songIdsKey = "songIds"

        fun getPopupMenu(activity: PlaylistDetailActivity): QuickActionMenu {
            return activity.popupMenu
        }

        fun getSelectedIndex(activity: PlaylistDetailActivity): Int {
            return activity.selectedIndex
        }

        fun getSongs(activity: PlaylistDetailActivity): ArrayList<Song> {
            return activity.songs
        }

        fun getAdapter(activity: PlaylistDetailActivity): PlaylistSongAdapter {
            return activity.adapter
        }

        fun getNoSongsLayout(activity: PlaylistDetailActivity): LinearLayout {
            return activity.noSongsLayout
        }

        fun setSelectedIndex(activity: PlaylistDetailActivity, selectedIndex: Int) {
            activity.selectedIndex = selectedIndex
        }

        fun isSongsChanged(activity: PlaylistDetailActivity): Boolean {
            return activity.songsChanged
        }

        fun setSongsChanged(activity: PlaylistDetailActivity, songsChanged: Boolean) {
            activity.songsChanged = songsChanged
        }

    }
    lateinit private var recyclerView: RecyclerView
    private lateinit var layoutManager: StaggeredGridLayoutManager
    private lateinit var songs: ArrayList<Song>
    private lateinit var adapter: PlaylistSongAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var titleView: CustomTextView
    private var title: String? = null
    /**
     * Set from outside through setSongsChanged. When true, onBackPressed saves the adapter's
     * current order.
     */
    private var songsChanged = false

    // AD
    lateinit var interstitialAd: InterstitialAd

    /**
     * Read and written only through getSelectedIndex/setSelectedIndex. This class itself only
     * starts it at 0.
     */
    private var selectedIndex: Int = 0
    private lateinit var noSongsLayout: LinearLayout
    private lateinit var popupMenu: QuickActionMenu
    /**
     * Set only in the saved-playlist branch of onCreate. It stays null for "Recently Added" and
     * "Smart Playlist".
     */
    private var playlistId: String? = null


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.playlist_detail)

        backgroundImage = findViewById(R.id.background_image_playlist_detail) as ImageView
        val saveButton = findViewById(R.id.playlistSave) as ImageView

        // Control the no songs overlay
        noSongsLayout = findViewById(R.id.no_songs_error) as LinearLayout
        layoutManager = StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL)
        PreferenceManager.getDefaultSharedPreferences(this)

        // The Interstitial ad
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = resources.getString(R.string.interstitial)
        interstitialAd.adListener = InterstitialListener(this)
        // The request marks one device id as a test device. loadAd starts fetching now, and
        // InterstitialListener receives the ad's events.
        val adRequest = AdRequest.Builder().addTestDevice("061D6F0AB0E03B2F94FCFDEF35CDDF91").build()
        interstitialAd.loadAd(adRequest)


        // Top panel
        titleView = findViewById(R.id.playlist_detail_title) as CustomTextView
        val addSongsButton = findViewById(R.id.playlist_add_songs) as ImageView
        // Default layout: add-songs shown, save hidden. Only the "Smart Playlist" branch swaps
        // them.
        saveButton.visibility = View.INVISIBLE
        addSongsButton.visibility = View.VISIBLE
        val intent = intent
        title = intent.getStringExtra(PlaylistsFragment.titleKey)

        titleView.setText(title)
        val library = MusicLibrary.getInstance(this)

        val songClickListener = PlaylistSongClickListener(this)
        saveButton.setOnClickListener(SavePlaylistClickListener(this))
        val callback = PlaylistDragCallback(this)

        if ("Recently Added" == title) {
            // The excluded folder set is reread from default shared preferences, with an empty set
            // when none is stored, and kept on the library.
            library!!.excludedFolders = PreferenceManager.getDefaultSharedPreferences(library.context)
                    .getStringSet("com.callaza.EXCLUDED_FOLDERS_KEY", HashSet())

            val folders = StringBuilder()

            for (folder in library.excludedFolders) {
                // Each excluded folder adds one "NOT LIKE" clause on the file path; e.g. two
                // folders give "... and _data NOT LIKE '%a/%' and _data NOT LIKE '%b/%'".
                folders.append(" and _data").append(" NOT LIKE ").append("'%").append(FontUtils.escape(folder)).append("/%'")
            }

            // With a minDuration of 30000 this gives "is_music != 0 and duration > 30000". A
            // single excluded folder then appends " and _data NOT LIKE '%<escaped folder>/%'". The
            // leading % matches any path prefix, and the trailing /% matches anything inside that
            // folder at any depth.
            val minSize = "is_music != 0 and duration > " + library.minDuration
            val selection =
                    if (library.excludedFolders.size > 0) minSize + folders.toString() else minSize

            val projection = arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID)

            // No selection arguments are passed, so the selection string is used exactly as built.
            // Rows come back newest date_added first, and FontUtils.toSongs turns the cursor into
            // the list.
            val cursor = library.context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    null,
                    "date_added COLLATE NOCASE DESC")

            songs = FontUtils.toSongs(cursor)
        }
        else if ("Smart Playlist" == title)  {
            saveButton.visibility = View.VISIBLE
            addSongsButton.visibility = View.INVISIBLE

            // The first key/array pair is passed as the album criteria and the second as the
            // artist criteria to getSmartPlaylistSongs.
            val albumKey = intent.getStringExtra(PlaylistsFragment.firstKey)
            val artistKey = intent.getStringExtra(PlaylistsFragment.secondKey)

            val albumValues = intent.getStringArrayExtra(PlaylistsFragment.firstArrayKey)
            val artistValues = intent.getStringArrayExtra(PlaylistsFragment.secondArrayKey)

            songs = library!!.getSmartPlaylistSongs(albumKey, artistKey, albumValues, artistValues)
        }


        else {
            playlistId = intent.getStringExtra(PlaylistsFragment.playlistIdKey)
            val store = PlaylistStore.get(this)
            // A missing playlistIdKey extra makes playlistId!! throw here.
            val savedSongIds = store!!.load(playlistId!!)
            // An empty id list skips the library lookup and yields an empty, mutable list.
            if (!savedSongIds.isEmpty()) {
                songs = library!!.getSongsByIds(savedSongIds)
            } else {
                songs = ArrayList()
            }
        }

        // The overlay's visibility tracks whether the list is empty; onActivityResult repeats this
        // check when the list is replaced.
        if (songs.size == 0) {
            noSongsLayout.visibility = View.VISIBLE
        } else {
            noSongsLayout.visibility = View.INVISIBLE
        }
        // list with songs
        recyclerView = findViewById(R.id.playlist_songs_list) as RecyclerView

        recyclerView.layoutManager = layoutManager

        // set the adapter
        adapter = PlaylistSongAdapter(this, songs, this)

        //on click listener
        adapter.clickListener = songClickListener

        recyclerView.adapter = adapter

        // The callback was built earlier from this activity. attachToRecyclerView hooks it into
        // the list, and onStartDrag below feeds it view holders.
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)
        // popupMenu is lateinit, so it must be built before any access through getPopupMenu.
        // Reading it earlier throws UninitializedPropertyAccessException.
        setupPopupMenu()
        adapter.actionListener = PlaylistSongActionListener(this)
        addSongsButton.setOnClickListener(AddSongsClickListener(this))
    }

    /**
     * Builds three items and adds them in the order queue, share, delete. Each item gets its own
     * first constructor argument, a label and a drawable, and PopupItemListener receives the
     * selections.
     */
    fun setupPopupMenu() {
        val delete = QuickSelectItem(
                4,
                "Delete",
                resources.getDrawable(R.drawable.ic_delete_white_36dp)
        )

        val share = QuickSelectItem(
                7,
                "Share",
                resources.getDrawable(R.drawable.ic_share_white_36dp)
        )

        val queue = QuickSelectItem(
                2,
                "Add To Queue",
                resources.getDrawable(R.drawable.ic_queue_white_36dp)
        )


        popupMenu = QuickActionMenu(this)
        popupMenu.add(queue)
        popupMenu.add(share)
        popupMenu.add(delete)

        popupMenu.listener = PopupItemListener(this)
    }

    // saves the songs picked in SelectSongActivity and refreshes the list
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_SELECT_SONGS && resultCode == RESULT_OK) {
            // data!! throws if the result carries no Intent. The extra holds Song objects, not
            // bare ids.
            val checkedSongs = data!!.getParcelableArrayListExtra<Song>(SelectSongActivity.getCheckedSongIdsKey())
            val playlistSongStore = PlaylistStore.get(this)
            // Only the ids are persisted, in the returned order, under playlistId.
            playlistSongStore.save(playlistId, checkedSongs.map{ it.id })

            // one more check for empty list
            songs = checkedSongs
            if (songs.size > 0) noSongsLayout.visibility = View.INVISIBLE
            else noSongsLayout.visibility = View.VISIBLE

            //refresh the list
            if (adapter != null) {
                adapter.songList = checkedSongs
                adapter.notifyDataSetChanged()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // store the potential changes in this playlist
    override public fun onBackPressed() {
        // "Recently Added" is skipped because its songs come from a MediaStore query, not
        // PlaylistStore. adapter.songList is saved because it holds the order after any drags.
        if (songsChanged && "Recently Added" != title) {
            val savedSongs = adapter.songList
            PlaylistStore.get(this).save(playlistId, savedSongs.map{ it.id })
        }

        super.onBackPressed()
    }

    /**
     * The activity is passed to the adapter as its DragStartListener. This starts a manual drag on
     * the helper attached in onCreate.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

}
