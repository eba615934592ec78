/*
 * Shows the device's songs in a fast-scrolling list and offers a radial RayMenu (search, shuffle,
 * multiselect, sort, settings), a multiselect button bar, a filtering search box and a per-song
 * quick action menu. onCreateView builds every view and listener and stores them in the nullable
 * fields (`rayMenu`, `multiselectOptionHolder`, `songAdapter`, `searchBox`). The later methods
 * dereference those fields with `!!`, so they may run only after onCreateView. Song data comes
 * from the activity-scoped HomeViewModel. In onClick, the multiselect buttons act on the adapter's
 * selected positions, then multiselect mode is closed and the radial menu is restored.
 */
package com.callaza.horizon.ui.allsongs

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.callaza.horizon.ui.home.HomeViewModel
import com.callaza.horizon.views.CustomTextView
import com.callaza.impulse.free.R
import com.capricorn.RayMenu
import com.google.android.material.snackbar.Snackbar
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import app.media.MediaLibrary
import app.media.NowPlayingMenuClickListener
import app.media.SettingsAllSongsPlaylistListener
import app.media2.MusicUtils
import app.model.Playlist
import app.model.Song
import app.allsongs.AddToPlaylistClickListener
import app.allsongs.SearchToggleClickListener
import app.allsongs.DialogButtonClickListener
import app.allsongs.MultiSelectClickListener
import app.allsongs.ShuffleClickListener
import app.allsongs.SortButtonClickListener
import app.allsongs.ViewModelActionClickListener
import app.ui.listeners.FragmentActionListener
import app.ui.listeners.SongActionListener
import callbacks.SongItemClickListener
import app.platform.helpers.showWithBackground
import app.ui.menu.QuickActionMenu
import app.ui.menu.QuickSelectItem
import ui.adapters.AllSongsAdapter
import repository.DataRepository

class AllSongsFragment : Fragment(), View.OnClickListener {
    companion object {
        /**
         * Starting value of `sortIndex`.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * Scoped to the activity through activityViewModels, so every fragment of the same activity
     * shares this HomeViewModel instance.
     */
    val viewModel: HomeViewModel by activityViewModels()
    @JvmField var selectedPosition: Int = 0
    /**
     * Assigned in onCreateView; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var mSongManager: MediaLibrary
    lateinit var mContext: Context
    /**
     * Nullable, but fadeInMenu, initialiseRayMenu and onClick use `!!` on it, so they throw if
     * they run before onCreateView has found the view.
     */
    @JvmField var rayMenu: RayMenu? = null
    @JvmField var multiselectOptionHolder: LinearLayout? = null
    @JvmField var searchBoxHolder: LinearLayout? = null
    @JvmField var songAdapter: AllSongsAdapter? = null
    @JvmField var searchBox: EditText? = null
    @JvmField var quickSelectMenu: QuickActionMenu? = null
    @JvmField var sortIndex: Int = DEFAULT_INDEX

    /**
     * Below API 23 (M) there are no runtime permissions, so this is true. From M on, both
     * READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE must be granted; if either is missing the
     * result is false.
     */
    fun hasStoragePermission(): Boolean {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (requireContext().checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
                && requireContext().checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED))
    }


    /**
     * Builds seven actions and adds them to a new QuickActionMenu, which replaces any earlier one
     * each time this runs. The items are added in the order queue, playlist, delete, edit tags,
     * share, cutter, ringtone, which is not the order of their numeric ids.
     */
    fun addQuickSelect() {
        val removeItem = QuickSelectItem(
                4,
                "Delete",
                ResourcesCompat.getDrawable(resources, R.drawable.ic_delete_white_36dp, null)
        )

        val addToPlaylistBtn = QuickSelectItem(
                3,
                "Add to Playlist",
                ResourcesCompat.getDrawable(resources, R.drawable.ic_playlist_add_white_36dp, null)
        )

        val shareBtn = QuickSelectItem(
                7,
                "Share",
                ResourcesCompat.getDrawable(resources, R.drawable.ic_share_white_36dp, null)
        )
        val addToQueue = QuickSelectItem(
                2,
                "Add To Queue",
                ResourcesCompat.getDrawable(resources, R.drawable.ic_queue_white_36dp, null)
        )

        val editTags = QuickSelectItem(
                8,
                "Edit Tags",
                ResourcesCompat.getDrawable(resources, R.drawable.ic_edit_white_36dp, null)
        )

        val songCutter = QuickSelectItem(
                9,
                "Song Cutter",
                ResourcesCompat.getDrawable(resources, R.drawable.ic_content_cut_white_36dp, null)
        )

        val setRingtone = QuickSelectItem(
                10,
                "Set Ringtone",
                ResourcesCompat.getDrawable(resources, R.drawable.ic_ring_volume_white_36dp, null)
        )


        // Uses the nullable fragment `context`; this is only non-null while the fragment is
        // attached, which holds when onCreateView calls this method.
        quickSelectMenu = QuickActionMenu(context)
        quickSelectMenu?.let {
            it.addActionItem(addToQueue)
            it.addActionItem(addToPlaylistBtn)
            it.addActionItem(removeItem)
            it.addActionItem(editTags)
            it.addActionItem(shareBtn)
            it.addActionItem(songCutter)
            it.addActionItem(setRingtone)
            // Clicks on any quick action go to SongActionListener, which is given this fragment.
            it.onActionItemClickListener = SongActionListener(this)
        }

    }


    /**
     * Prepares a fade-in for the radial menu and expands it right away. The view is only set to
     * VISIBLE in onAnimationEnd, after the fade has finished.
     */
    fun fadeInMenu() {
        val fadeInMenuAnim = MusicUtils.fadeInAnimation()
        // Delays the fade by 400 ms.
        fadeInMenuAnim.startOffset = 400
        rayMenu!!.let {
            // Cancels any animation still attached before the new fade is set.
            it.clearAnimation()
            it.animation = fadeInMenuAnim
            fadeInMenuAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    rayMenu!!.visibility = View.VISIBLE
                }

            })
            it.expand()
        }
    }

    /**
     * Returns the first row's DATA column for `uri`. A null `uri` throws at `!!`, and a null
     * cursor from the resolver returns null. `use` closes the cursor on every path, including
     * exceptions.
     */
    fun getPath(uri: Uri?): String? {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor =
                requireActivity().getContentResolver().query(uri!!, projection, null, null, null)
                        ?: return null
        cursor.use {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            // An empty cursor yields null; otherwise only the first row's DATA column is returned.
            return if (cursor.moveToFirst()) cursor.getString(columnIndex) else null
        }
    }

    /**
     * Creates the five radial-menu buttons; each gets an accessibility description, an icon and a
     * listener built with this fragment. It needs `mContext` and `rayMenu`, which onCreateView
     * sets before calling it.
     */
    fun initialiseRayMenu() {
        val searchImageView = ImageView(mContext)
        val sortImageBtn = ImageView(mContext)
        val playImageView = ImageView(mContext)
        val shuffleImageBtn = ImageView(mContext)
        val settingsImageBtn = ImageView(mContext)
        searchImageView.contentDescription = getString(R.string.search_description)
        sortImageBtn.contentDescription = getString(R.string.sort_description)
        playImageView.contentDescription = getString(R.string.multiselect_description)
        shuffleImageBtn.contentDescription = getString(R.string.shuffle_description)
        settingsImageBtn.contentDescription = getString(R.string.settings_description)
        searchImageView.setImageResource(R.drawable.round_search)
        playImageView.setImageResource(R.drawable.round_multi_select)
        sortImageBtn.setImageResource(R.drawable.round_sort)
        shuffleImageBtn.setImageResource(R.drawable.round_shuffle)
        settingsImageBtn.setImageResource(R.drawable.round_settings)

        // Items are added in the order search, shuffle, multiselect, sort, settings.
        // `playImageView` holds the multiselect icon and description.
        rayMenu!!.addItem(
                searchImageView,
                NowPlayingMenuClickListener(this, 1)
        )
        rayMenu!!.addItem(shuffleImageBtn, ShuffleClickListener(this))
        rayMenu!!.addItem(
                playImageView,
                MultiSelectClickListener(this)
        )
        rayMenu!!.addItem(sortImageBtn, SortButtonClickListener(this))
        rayMenu!!.addItem(settingsImageBtn, ViewModelActionClickListener(this))
    }

    /**
     * Handles the five multiselect bar buttons. It works out the selected songs, runs the action
     * for the clicked id only when something is selected, and then always calls stopMultiselect
     * and fadeInMenu. The back button has no branch, so it only does this reset.
     */
    override fun onClick(view: View) {
        // collect the positions currently marked as selected
        val selectedSongsIndex: List<Int> = songAdapter?.let { adapter ->
            val selections = adapter.selectionHelper.selectedPositions
            val positions = ArrayList<Int>()
            for (i in 0 until selections.size()) {
                // Keeps only entries whose value is true. For example, {2:true, 5:false, 7:true}
                // gives [2, 7].
                if (selections.valueAt(i)) {
                    positions.add(selections.keyAt(i))
                }
            }
            positions
        } ?: emptyList()
        val songs = songAdapter?.songs

        val selectedSongs = if (songAdapter != null && songs != null) {
            // The positions index into `songs`, the list the adapter currently shows, which can be
            // a search-filtered subset. The result keeps list order, not selection order.
            songs.filterIndexed { index, _ -> selectedSongsIndex.contains(index) }
        } else null

        // When nothing is selected, no action runs, but the reset below still happens.
        if (selectedSongsIndex.isNotEmpty()) {
            when (view.id) {
                R.id.multiselect_share -> {
                    if (selectedSongs != null) {
                        // Sends one content URI per song, made by appending its MediaStore id to
                        // the external audio URI, so receiving apps get URIs rather than file
                        // paths.
                        val intent = Intent().apply {
                            action = Intent.ACTION_SEND_MULTIPLE
                            type = "audio/*"
                            putParcelableArrayListExtra(
                                    Intent.EXTRA_STREAM,
                                    ArrayList(selectedSongs.map {
                                        ContentUris.withAppendedId(
                                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                                it.id
                                        )
                                    })
                            )
                        }
                        startActivity(Intent.createChooser(intent, "Share Sound Files"))

                    }
                }
                R.id.multiselect_add_to_playlist -> {
                    // showPlaylists returns without a dialog when the view model has no playlists.
                    showPlaylists(selectedSongs)
                }
                R.id.multiselect_delete -> {
                    // The songs are deleted from the library first. If that throws, the adapter
                    // and view model are left unchanged and only the snackbar appears.
                    try {
                        mSongManager.deleteSongs(context, selectedSongs)
                        val adapter = songAdapter
                        if (adapter != null && selectedSongs != null) {
                            // Removes the songs from both the displayed list and `allSongs`, so
                            // neither still holds the deleted entries, before the adapter redraws.
                            adapter.songs.removeAll(selectedSongs)
                            adapter.allSongs.removeAll(selectedSongs)
                            adapter.notifyDataSetChanged()
                            // The view model is told about the deletion by song id.
                            viewModel.removeSongs(selectedSongs.map { it.id })
                        }
                    } catch (e: Exception) {
                        Snackbar.make(requireView(), R.string.could_not_delete, Snackbar.LENGTH_SHORT).show()
                    }
                }
                R.id.multiselect_play -> {
                    // Makes the selected songs, in list order, the view model's current songs.
                    viewModel.setCurrentSongs(selectedSongs, 0)
                }

            }
        }
        stopMultiselect()
        fadeInMenu()

        rayMenu!!.expand()
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Setup order matters: `mContext` and `rayMenu` must be set before initialiseRayMenu, and
        // the adapter exists before the multiselect buttons can act on it.
        val root = inflater.inflate(R.layout.all_songs_fragment, container, false)
        mContext = requireContext()
        DataRepository.getInstance(requireContext())
        mSongManager = MediaLibrary.getInstance()

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // updates stop reaching a dead view hierarchy.
        viewModel.songs.observe(viewLifecycleOwner, FragmentActionListener(this, 2))

        val mLayoutManager = LinearLayoutManager(mContext)
        val mRecyclerView = root.findViewById(R.id.all_songs_list) as FastScrollRecyclerView
        val menuHolder = root.findViewById(R.id.menu_holder) as FrameLayout
        menuHolder.visibility = View.VISIBLE
        searchBoxHolder = (root.findViewById(R.id.search_box_holder) as LinearLayout)

        multiselectOptionHolder = root.findViewById(R.id.multiselect_option_holder)
        // These `as` casts throw ClassCastException if a layout id is ever bound to a different
        // view type.
        val multiselectPlay = multiselectOptionHolder!!
                .findViewById<View>(R.id.multiselect_play) as ImageView
        val multiselectAddToPlaylist = multiselectOptionHolder!!
                .findViewById<View>(R.id.multiselect_add_to_playlist)
                as ImageView
        val multiselectBack = multiselectOptionHolder!!
                .findViewById<View>(R.id.multiselect_back) as ImageView

        val multiselectShare = multiselectOptionHolder!!
                .findViewById<View>(R.id.multiselect_share) as ImageView

        val multiselectDelete = multiselectOptionHolder!!
                .findViewById<View>(R.id.multiselect_delete) as ImageView
        // All five bar buttons share this fragment's onClick, which branches on the view id.
        multiselectPlay.setOnClickListener(this)
        multiselectAddToPlaylist.setOnClickListener(this)
        multiselectDelete.setOnClickListener(this)
        multiselectBack.setOnClickListener(this)
        multiselectShare.setOnClickListener(this)

        rayMenu = root.findViewById(R.id.ray_menu) as RayMenu
        root.findViewById<View>(R.id.transparent_line).visibility = View.VISIBLE

        val backFromSearch = root.findViewById<ImageView>(R.id.back_from_search)
        backFromSearch.setOnClickListener(SearchToggleClickListener(this))
        searchBox = root.findViewById<EditText>(R.id.search_box)
        searchBox!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // The filter runs only while the search box holder is visible, so text changes made
            // while it is hidden do not filter the list.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // filter the list from the input
                if (searchBoxHolder != null && searchBoxHolder!!.visibility == View.VISIBLE) {
                    songAdapter?.filter?.filter(s)
                }
            }
        })
        mRecyclerView.setLayoutManager(mLayoutManager)

        initialiseRayMenu()
        // Both item listeners hold this fragment so that taps and long presses can reach its state
        // and methods.
        songAdapter = AllSongsAdapter(mContext).apply {
            itemClickListener = SongItemClickListener(this@AllSongsFragment)
            itemLongClickListener = SettingsAllSongsPlaylistListener(this@AllSongsFragment)
        }
        mRecyclerView.adapter = songAdapter
        // The quick action menu is built last, once the resources and context are available.
        addQuickSelect()
        return root
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // Only request code 1 is handled; any other code is ignored.
        when (requestCode) {
            1 -> {

                // Only the first result is checked. An empty array, for example when the request
                // was cancelled, shows the failure toast.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(
                            mContext,
                            "Please set the ringtone again",
                            Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                            mContext,
                            "Ringtone could not be set",
                            Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // The menu is toggled when it exists and is not expanded; a null `rayLayout` also counts
        // as not expanded, because `null != true`.
        if (rayMenu != null && rayMenu?.rayLayout?.expanded != true) {
            rayMenu?.switchState()
        }
    }


    /**
     * Shows a dialog of playlist names. A tap on a name is handled by AddToPlaylistClickListener,
     * which gets the names, the songs to add (which may be null), this fragment and the playlists.
     * The method does nothing when there are no playlists.
     */
    fun showPlaylists(list: List<Song>?) {
        // Reads the LiveData's current value once, so a list still loading counts as empty.
        val playlists: List<Playlist>? = viewModel.playlists.value
        if (playlists.isNullOrEmpty()) return

        val builder = AlertDialog.Builder(requireContext())

        val title = CustomTextView(mContext)
        // The property setter takes sp units, while setPadding below takes raw pixels.
        title.textSize = 21f
        title.setPadding(30, 20, 0, 0)
        title.text = "Select Playlist"
        builder.setCustomTitle(title)
        // The array is filled in the same order as `playlists`, so dialog item index i matches
        // `playlists[i]`.
        val array = arrayOfNulls<String>(playlists.size)
        var counter = 0
        for (playlist: Playlist in playlists) {
            array[counter] = playlist.name
            counter++
        }
        builder.setNegativeButton("cancel", DialogButtonClickListener.DISMISS)
        builder.setItems(
                array,
                AddToPlaylistClickListener(
                        array,
                        list,
                        this,
                        playlists
                )
        )

        builder.create()
                .showWithBackground(
                        R.drawable.grad5
                )
    }

    /**
     * Leaves multiselect mode. The option bar fades out and becomes INVISIBLE, so it keeps its
     * layout space, once the animation ends. The adapter's selection is cleared and selection is
     * turned off. It needs `multiselectOptionHolder` and `songAdapter`, which are set in
     * onCreateView.
     */
    fun stopMultiselect() {
        val fadeOutMenuAnim = MusicUtils.fadeOutAnimation()
        fadeOutMenuAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                multiselectOptionHolder!!.visibility = View.INVISIBLE
            }
        })
        multiselectOptionHolder!!.clearAnimation()
        multiselectOptionHolder!!.animation = fadeOutMenuAnim
        songAdapter!!.let {
            val selection = it.selectionHelper
            // The positions are cleared before the first refresh so the holders redraw as
            // unselected. The second refresh redraws them after selection mode is switched off.
            selection.selectedPositions.clear()
            selection.refreshAllHolders()
            selection.isSelectable = false
            selection.refreshAllHolders()
        }
    }
}
