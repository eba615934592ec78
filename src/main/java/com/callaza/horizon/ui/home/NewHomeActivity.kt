/*
 * Hosts the home tab pager and a sliding now-playing panel, and mirrors the bound music service's
 * current track into the collapsed and expanded player bars. The service's local
 * "UPDATE_UI_ACTION" broadcast reaches uiUpdateReceiver, which copies the service queue into the
 * view model and then redraws through updateNowPlayingUi; that method also restarts the one-second
 * progress timer. The player layout is also a gesture surface: a tap toggles playback, a fling
 * skips, a double tap opens the equalizer, and a long press followed by a horizontal drag seeks.
 * isSeeking is set by the long press, read by drags and flings, and cleared on release. onCreate
 * must bind every lateinit view before onStart registers the receivers and before onResume starts
 * polling every 100 ms for the service.
 */
package com.callaza.horizon.ui.home

import actions.ActionClickListener
import ui.adapters.PagerAdapter
import adapters.RateDialogListener
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import app.ads.AdVisibilityController
import app.ads.BillingManager
import com.callaza.horizon.EqualizerActivity
import com.callaza.horizon.Hints
import com.callaza.horizon.services.MusicService
import com.callaza.horizon.ui.FolderFragment
import com.callaza.horizon.ui.GenreDetailFragment
import com.callaza.horizon.ui.album.AlbumDetailFragment
import com.callaza.horizon.ui.artist.ArtistDetailFragment
import com.callaza.horizon.views.CircularProgressView
import com.callaza.horizon.views.CustomTextView
import com.callaza.impulse.free.R
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.viewpagerindicator.TitlePageIndicator
import repository.RepositoryContext
import homescreen.AdsInitializationListener
import app.base.BaseActivity
import app.home.listeners.DismissDialogListener
import app.home.listeners.HomeMenuClickListener
import app.home.listeners.PagerSelectRunnable
import app.home.listeners.NewHomeClickHandler
import app.home.listeners.PlaybackStateObserver
import app.home.listeners.ProgressUpdateTask
import app.home.listeners.RepeatClickListener
import app.home.listeners.RootSdObserver
import app.home.listeners.saveSession
import app.home.listeners.SecondaryActionClickListener
import app.home.listeners.ShuffleClickListener
import app.home.listeners.SongDurationUpdater
import app.home.listeners.ProgressUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.ViewModelUtilsKt as Shuffle
import app.media.SyncFolderLoader
import app.media.SyncConfig
import app.media.SyncSongsJob
import app.model.LoadState
import app.model.Song
import app.model.ViewPagerFragment
import app.ui.listeners.FragmentListener as CurrentListObserver
import observers.ServiceReadyObserver
import observers.SongCountObserver
import navigation.TabType
import app.model.IndexedItem
import refresh.ReloadObserver
import app.home.actions.ActionCallbacks
import transformer.HomePageTransformer
import app.media2.AlbumArtPaths
import app.media2.BitmapBlurHelper
import app.media2.MusicUtils
import java.io.File
import java.util.Timer
import kotlin.math.abs
import kotlin.math.roundToInt

class NewHomeActivity : BaseActivity() {

    /**
     * Preference keys for the open counter and the rating flag. The counter is written only up to
     * 10, and the rating dialog can appear only on the open that brings it to exactly 10.
     */
    private val openCountKey = "com.callaza.APP_OPEN_COUNT_KEY"
    private val ratingShownKey = "com.callaza.RATING_SHOWN"
    /**
     * Horizontal drag in pixels that maps to one full track length. Longer drags are capped at
     * this value in either direction.
     */
    private val fullSeekDistance = 600
    /**
     * A move counts as a seek only while its vertical distance from the down point stays under
     * this many pixels.
     */
    private val maxVerticalDrift = 50.0f

    /**
     * Nulled in onDestroy, so code that runs later must not rely on it.
     */
    @JvmField
    var pager: ViewPager2? = null
    /**
     * Set only in onCreate, and only when still null; cleared in onDestroy.
     */
    var pagerAdapter: PagerAdapter? = null
    lateinit var playButton: ImageView
    lateinit var songDetails: LinearLayout
    lateinit var songTitle: TextView
    lateinit var songArtist: TextView
    lateinit var songAlbum: TextView
    lateinit var songDuration: TextView
    lateinit var musicBarCollapsed: RelativeLayout
    lateinit var playPauseImage: ImageView
    lateinit var playPauseLabel: TextView
    lateinit var currentPlayingTitle: CustomTextView
    lateinit var currentPlayingAlbum: CustomTextView
    lateinit var songArt: ImageView
    lateinit var musicBarExpanded: RelativeLayout
    lateinit var musicPlayerTopBar: FrameLayout
    lateinit var openSettings: ImageView
    lateinit var progressBar: ProgressBar
    /**
     * Reposts itself every 100 ms until musicService is set. It is first posted from onResume.
     */
    lateinit var waitForServiceRunnable: Runnable
    lateinit var slidingUpPanelLayout: SlidingUpPanelLayout
    lateinit var circularProgressView: CircularProgressView
    lateinit var bottomAdView: AdView
    lateinit var handler: Handler
    lateinit var nowPlayingAlbumArt: ImageView
    lateinit var nowPlayingAlbumArtBlurred: ImageView
    /**
     * Read through the view model on each access rather than stored here.
     */
    val dataRepository: RepositoryContext get() = viewModel.repository
    lateinit var syncConfig: SyncConfig

    val viewModel: HomeViewModel by viewModels()
    lateinit var billingManager: BillingManager
    /**
     * Replaced on every updateNowPlayingUi call after the previous one is cancelled, so only one
     * progress task ticks at a time.
     */
    var progressTimer: Timer? = null
    /**
     * Raised by GestureListener.onLongPress. Drag seeking requires it, flings are ignored while it
     * is raised, and ACTION_UP lowers it.
     */
    var isSeeking = false
    /**
     * The track last drawn by updateNowPlayingUi. onMusicServiceReady compares its id with the
     * service's track to decide whether to redraw.
     */
    var currentSong: Song? = null
    @JvmField
    var playbackCommand: LoadState? = null
    @JvmField
    var repeatMode = 0
    @JvmField
    var shuffleMode = 0
    /**
     * Registered for the system noisy-audio broadcast in onStart and unregistered in onStop.
     */
    val musicIntentReceiver: MusicIntentReceiver = MusicIntentReceiver()
    /**
     * Registered with LocalBroadcastManager in onStart and unregistered in onStop, so it fires
     * only while the activity is started.
     */
    val uiUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getAction() == "com.callaza.impulse.free.UPDATE_UI_ACTION") {
                // The queue is synced before the type is checked, so even an update with an
                // unknown type leaves the view model following the service.
                followServiceQueue()
                // -1 stands for an absent extra and matches no update type.
                val updateExtra = intent.getIntExtra("com.callaza.impulse.UPDATE_UI", -1)
                // find the update type whose id matches the extra; 0 means no match
                val updateType: Int = enums.EnumValues.of(5)
                    .firstOrNull { it == updateExtra } ?: 0
                // An unmatched update redraws nothing.
                if (updateType == 0) {
                    return
                }
                var forceZero = false
                // Update types are 1-based, so the branch index is one lower. Type 1 slides left
                // and zeroes progress, type 2 slides right and zeroes, type 3 slides left and
                // keeps the position, type 4 only zeroes, and type 5 only sets the play button.
                // Every type then reaches updateNowPlayingUi below; for example type 2 enters
                // branch 1 and redraws with forceZero true.
                when (updateType - 1) {
                    0 -> {
                        updateNowPlayingAnimations()
                        forceZero = true
                    }

                    1 -> {
                        val titleAnim: Animation =
                            AnimationUtils.loadAnimation(this@NewHomeActivity, R.anim.slide_right)
                        // The durations stagger the slide-in: title at 200 ms, duration at 300,
                        // artist at 400 and album at 500. The album art shares the title's
                        // animation.
                        titleAnim.setDuration(200)
                        val artistAnim: Animation =
                            AnimationUtils.loadAnimation(this@NewHomeActivity, R.anim.slide_right)
                        artistAnim.setDuration(400)
                        val albumAnim: Animation =
                            AnimationUtils.loadAnimation(this@NewHomeActivity, R.anim.slide_right)
                        albumAnim.setDuration(500)
                        val durationAnim: Animation =
                            AnimationUtils.loadAnimation(this@NewHomeActivity, R.anim.slide_right)
                        durationAnim.setDuration(300)
                        // The art view is visible only when the show-album-art preference is on.
                        if (nowPlayingAlbumArt.getVisibility() == View.VISIBLE) {
                            nowPlayingAlbumArt.startAnimation(titleAnim)
                        }
                        songTitle.startAnimation(titleAnim)
                        songArtist.startAnimation(artistAnim)
                        songAlbum.startAnimation(albumAnim)
                        songDuration.startAnimation(durationAnim)
                        forceZero = true
                    }

                    2 -> updateNowPlayingAnimations()
                    3 -> forceZero = true
                    // State 2 shows the pause icon and state 3 the play icon.
                    4 -> setPlayButtonState(if (isPlaying) 2 else 3)
                    else -> {}
                }
                updateNowPlayingUi(forceZero)
            }
        }
    }

    /**
     * Runs once the service is available. It replays any pending command, tells the service the UI
     * is ready, and redraws only if the service's track id differs from currentSong's id. A null
     * currentSong counts as different, so the first bind with a track always redraws.
     */
    override fun onMusicServiceReady() {
        val command = playbackCommand
        // Other pending command types are not forwarded here.
        if (command is LoadState.Refreshing || command is LoadState.Empty) {
            viewModel.sendPlaybackCommand(command)
        }
        musicService?.notifyUiReady()
        if (musicService?.getCurrentTrack() != null) {
            val trackId: Long? = musicService?.getCurrentTrack()?.id
            if (trackId != currentSong?.id) {
                updateNowPlayingUi(false)
            }
        }
    }

    /**
     * The view model's queue and index follow the service's, so the queue page, its mark, a drag
     * and the saved session match what is heard, whatever played or queued through the service.
     * A service with no queue yet leaves the restored session's queue and index in place.
     */
    fun followServiceQueue() {
        val service = musicService ?: return
        if (service.playlist.isEmpty()) return
        // The view model's list is cleared and refilled in place rather than replaced, so anything
        // holding that list sees the service's queue.
        viewModel.currentSongs.clear()
        viewModel.currentSongs.addAll(service.playlist)
        viewModel.currentIndex = service.currentIndex
    }

    /** The synced folder map goes to the view model and to a Folders tab made before the sync. */
    fun setFolderMap(map: Map<String, IndexedItem>) {
        // FragmentStateAdapter tags its fragments "f" plus the item id. When no Folders fragment
        // exists yet, the safe cast and safe call skip the update, and only the view model keeps
        // the map.
        viewModel.filterMap = map
        (supportFragmentManager.findFragmentByTag("f" + TabType.FOLDER.id) as FolderFragment?)?.updateList(map)
    }

    /**
     * Same staggered timing as the receiver's branch 1, but sliding from the left. The receiver
     * uses it for update types 1 and 3.
     */
    fun updateNowPlayingAnimations() {
        val titleAnim: Animation =
            AnimationUtils.loadAnimation(this, R.anim.slide_left)
        titleAnim.setDuration(200)
        val artistAnim: Animation =
            AnimationUtils.loadAnimation(this, R.anim.slide_left)
        artistAnim.setDuration(400)
        val albumAnim: Animation =
            AnimationUtils.loadAnimation(this, R.anim.slide_left)
        albumAnim.setDuration(500)
        val durationAnim: Animation =
            AnimationUtils.loadAnimation(this, R.anim.slide_left)
        durationAnim.setDuration(300)
        if (nowPlayingAlbumArt.getVisibility() == View.VISIBLE) {
            nowPlayingAlbumArt.startAnimation(titleAnim)
        }
        songTitle.startAnimation(titleAnim)
        songArtist.startAnimation(artistAnim)
        songAlbum.startAnimation(albumAnim)
        songDuration.startAnimation(durationAnim)
    }

    /**
     * Returns 0 when unbound, and clamps a negative position from the service to 0.
     */
    val playerPosition: Int
        get() {
            if (musicService == null) return 0
            val pos: Int = musicService!!.getCurrentPosition()
            return if (pos >= 0) pos else 0
        }

    /**
     * Returns 0 when unbound and also when getting the active player or its duration throws.
     */
    val playerDuration: Int
        get() {
            var duration: Int = 0
            if (musicService != null) {
                try {
                    val player: MediaPlayer = musicService!!.getActivePlayer()
                    duration = player.getDuration()
                } catch (e: Exception) {
                }
            }
            return duration
        }

    val isPlaying: Boolean
        get() = musicService != null && musicService!!.isPlaying()

    /**
     * Finds the first page whose type is identical to the given type, replaces it and notifies the
     * adapter. A type not in the adapter changes nothing.
     */
    fun updatePagerItem(type: TabType?, page: ViewPagerFragment) {
        val index = pagerAdapter!!.pages.indexOfFirst { it!!.type === type }
        if (index != -1) {
            pagerAdapter!!.pages.set(index, page)
            pagerAdapter!!.notifyItemChanged(index)
        }
    }

    /**
     * Picks the track to show. When unbound, it takes the view model's currentSongs at
     * currentIndex, then falls back to filteredSongs at the same index, and returns early if
     * neither fits. When bound, it takes the service's current track and returns early if there is
     * none.
     */
    fun updateNowPlayingUi(forceZero: Boolean) {
        val shownPosition: Int
        val title: String?
        val artist: String?
        val album: String?
        val currentTrack: Song?
        if (musicService == null) {
            // Only the upper bound of currentIndex is checked here.
            if (!viewModel.currentSongs.isEmpty() && viewModel.currentIndex < viewModel.currentSongs.size) {
                currentTrack = viewModel.currentSongs.get(viewModel.currentIndex)
            } else if (!viewModel.filteredSongs.isEmpty() && viewModel.currentIndex < viewModel.filteredSongs.size) {
                currentTrack = viewModel.filteredSongs.get(viewModel.currentIndex)
            } else {
                return
            }
        } else {
            currentTrack = musicService!!.getCurrentTrack()
            if (currentTrack == null) {
                return
            }
        }
        currentSong = currentTrack
        title = currentTrack.title
        artist = currentTrack.artist
        album = currentTrack.album
        val duration: Long = currentTrack.duration
        val percent: Int
        // A zero duration forces zero progress, which keeps the division below from dividing by
        // zero.
        val zeroProgress = duration == 0L || forceZero
        val position = playerPosition
        if (zeroProgress) {
            percent = 0
            shownPosition = 0
        } else {
            // Integer percent. For example, 90000 ms into a 240000 ms track gives 9000000 / 240000
            // = 37.
            percent = (position * 100) / duration.toInt()
            shownPosition = position
        }
        circularProgressView.setPercent(percent)
        circularProgressView.setFgColorStart(resources.getColor(R.color.white))
        circularProgressView.setFgColorEnd(resources.getColor(R.color.white))
        // Cancels and purges the previous timer before the new one starts, so two tasks never
        // update the same views.
        if (progressTimer != null) {
            progressTimer!!.cancel()
            progressTimer?.purge()
        }
        val durationText: String = MusicUtils.formatDuration(this, duration)
        val progressText = MusicUtils.formatDuration(this, shownPosition.toLong()) + " / " + durationText
        songDuration.setText(progressText)
        // Both the maximum and the progress are in milliseconds, matching the seek arithmetic in
        // the touch listener.
        progressBar.setMax(duration.toInt())
        progressBar.setProgress(shownPosition)
        progressTimer = Timer()
        // The first tick runs at once and the rest follow every 1000 ms. The task receives the
        // duration and its formatted text, so that text is built only once per track.
        progressTimer!!.scheduleAtFixedRate(ProgressUpdateTask(this, duration, durationText), 0, 1000)
        currentPlayingTitle.setText(title)
        currentPlayingAlbum.setText(album)
        if (isPlaying) {
            setPlayButtonState(2)
        } else {
            setPlayButtonState(3)
        }
        MusicUtils.loadAlbumArt(this, songArt, currentTrack.album, currentTrack.albumArt)
        songTitle.setText(title)
        songAlbum.setText(album)
        songArtist.setText(artist)

        // The preference defaults to false. With it off, both art views are emptied and hidden, so
        // no stale art remains.
        if (sharedPrefs.getBoolean("pref_key_show_album_art", false)) {
            nowPlayingAlbumArt.setVisibility(View.VISIBLE)
            nowPlayingAlbumArtBlurred.setVisibility(View.VISIBLE)
        } else {
            nowPlayingAlbumArt.setImageDrawable(null)
            nowPlayingAlbumArt.setVisibility(View.GONE)
            nowPlayingAlbumArtBlurred.setImageDrawable(null)
            nowPlayingAlbumArtBlurred.setVisibility(View.GONE)
        }
        if (nowPlayingAlbumArt.getVisibility() == View.VISIBLE) {
            nowPlayingAlbumArt.setImageURI(Uri.parse(currentTrack.albumArt))
            try {
                // blurred background from the stored path, the cached art file or the art uri
                // The album name is the preference key for a stored art path. A missing entry
                // gives an empty path, which fails exists(), so the cached file and then the art
                // uri are tried next.
                val imagePath: String? = sharedPrefs.getString(currentTrack.album, "")
                val cachedArtFile = File(AlbumArtPaths.ALBUM_ART_DIR.toString() + currentTrack.album)
                val storedArtFile: File = File(imagePath)
                if (storedArtFile.exists()) {
                    // Art is loaded at 150 by 150 and blurred at that size.
                    val bitmap: Bitmap = imageLoader.loadImageSync("file://$imagePath", ImageSize(150, 150))
                    // High quality is on only during this blur call and is turned off right after
                    // it.
                    BitmapBlurHelper.isHighQuality = true
                    val blurred = BitmapBlurHelper.blur(this, bitmap)
                    BitmapBlurHelper.isHighQuality = false
                    nowPlayingAlbumArtBlurred.setImageBitmap(blurred)
                } else if (cachedArtFile.exists()) {
                    val bitmap: Bitmap =
                        imageLoader.loadImageSync("file://" + cachedArtFile.absolutePath, ImageSize(150, 150))
                    BitmapBlurHelper.isHighQuality = true
                    val blurred = BitmapBlurHelper.blur(this, bitmap)
                    BitmapBlurHelper.isHighQuality = false
                    nowPlayingAlbumArtBlurred.setImageBitmap(blurred)
                } else {
                    // The track's albumArt string is passed to the image loader as the uri.
                    val bitmap: Bitmap = imageLoader.loadImageSync(currentTrack.albumArt, ImageSize(150, 150))
                    BitmapBlurHelper.isHighQuality = true
                    val blurred = BitmapBlurHelper.blur(this, bitmap)
                    BitmapBlurHelper.isHighQuality = false
                    nowPlayingAlbumArtBlurred.setImageBitmap(blurred)
                }
            } catch (ignored: Exception) {
                // No blurred art for this track: neither the last track's image nor a raised flag
                // stays.
                nowPlayingAlbumArtBlurred.setImageDrawable(null)
                BitmapBlurHelper.isHighQuality = false
            }
        }
    }

    /**
     * States 1, 3 and 4 show the play icon and state 2 shows the pause icon, each with its word
     * under the collapsed bar's button. Any other value changes nothing.
     */
    fun setPlayButtonState(state: Int) {
        when (state) {
            1, 3, 4 -> {
                playButton.setImageResource(R.drawable.play_button)
                playPauseImage.setImageResource(R.drawable.play_button_new)
                playPauseLabel.text = "Play"
            }

            2 -> {
                playButton.setImageResource(R.drawable.pause_button)
                playPauseImage.setImageResource(R.drawable.pause_new)
                playPauseLabel.text = "Pause"
            }
        }
    }

    /**
     * The icon flips at once, based on isPlaying before the command: Loading is sent while playing
     * and Empty while paused. What each command does is left to the observer of playbackCommands.
     */
    fun togglePlayback() {
        if (isPlaying) {
            setPlayButtonState(3)
            viewModel.sendPlaybackCommand(LoadState.Loading())
        } else {
            setPlayButtonState(2)
            viewModel.sendPlaybackCommand(LoadState.Empty())
        }
    }


    /**
     * The circle's percent update is posted to the main handler, so callers on other threads or
     * inside touch handling do not touch views directly.
     */
    fun showProgressPercent(percent: Float) {
        handler.post(ProgressUpdater(this, percent))
    }

    /**
     * Back is handled in order. An open "FRAGMENT_TAG" fragment gets the default behaviour, then
     * an expanded panel collapses. After that, pages 0, 1 and 2 hand back to their genre, artist
     * or album detail fragment when one is in the adapter, and page 5 to the folder fragment.
     * Every other case moves the task to the back instead of finishing it.
     */
    public override fun onBackPressed() {
        if (supportFragmentManager.findFragmentByTag("FRAGMENT_TAG") != null) {
            super.onBackPressed()
            return
        }
        if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
        } else {
            val pagePos: Int = pager!!.getCurrentItem()
            val fragment: Fragment? =
                supportFragmentManager.findFragmentByTag("f" + pagerAdapter!!.getItemId(pagePos))
            if (pagePos == 2) {
                if (pagerAdapter!!.hasPage(TabType.ALBUM_DETAIL)) {
                    (fragment as AlbumDetailFragment).backpressed()
                } else {
                    moveTaskToBack(false)
                }
            } else if (pagePos == 1) {
                if (pagerAdapter!!.hasPage(TabType.ARTISTS_DETAIL)) {
                    (fragment as ArtistDetailFragment).backpressed()
                } else {
                    moveTaskToBack(false)
                }
            } else if (pagePos == 5) {
                // A failed cast or a throw from the folder fragment sends the pager to page 3 with
                // a smooth scroll.
                try {
                    (fragment as FolderFragment).onBackPressed()
                } catch (exception: Exception) {
                    pager!!.setCurrentItem(3, true)
                }
            } else if (pagePos == 0) {
                if (pagerAdapter!!.hasPage(TabType.GENRE_DETAIL)) {
                    (fragment as GenreDetailFragment).backpressed()
                } else {
                    moveTaskToBack(false)
                }
            } else {
                moveTaskToBack(false)
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_main)

        val sharedPref: SharedPreferences = getSharedPreferences(packageName, Context.MODE_PRIVATE)

        //check whether this is the first app run
        if (sharedPref.getBoolean("isFirstRun", true)) {
            // The flag is cleared before the hints screen starts, so the hints appear on the first
            // run only.
            sharedPref.edit().putBoolean("isFirstRun", false).apply()
            val hintsIntent: Intent = Intent(this, Hints::class.java)
            hintsIntent.putExtra("appStart", true)
            startActivity(hintsIntent)
        }

        // The ads SDK is started only for users who have not purchased.
        if (!viewModel.isPurchased()) {
            MobileAds.initialize(this, AdsInitializationListener)
        }

        // The ad controller is created only for users who have not purchased. Otherwise
        // viewModel.adController stays as it was and configureAd below is skipped by the safe call.
        if (!viewModel.isPurchased()) {
            viewModel.adController = AdVisibilityController(
                adsFree = viewModel.isPurchased()
            )
        }

        val scope = lifecycleScope
        // The callback stores the purchase result under "PURCHASE_KEY" in the repository's
        // preferences. The connection opened just below is ended in onDestroy.
        billingManager = BillingManager(
            scope = scope,
            context = this
        ) { purchased ->
            viewModel.repository.preferences
                .edit()
                .putBoolean(
                    "PURCHASE_KEY",
                    purchased
                )
                .apply()
        }

        billingManager.connect()

        viewModel.loadAllPlaylists()

        syncConfig = SyncConfig(
                context = this,
                dataRepository
        )

        // The external storage root is the folder sync's starting point.
        val localSdPath = Environment.getExternalStorageDirectory().toString()
        // Without storage permission, the sync waits for RootSdObserver on permissionResult. With
        // permission, songs are synced and then folders are loaded, one after the other on the IO
        // dispatcher. setFolderMap then runs back on lifecycleScope's main dispatcher, after both
        // loads are done.
        if (!hasStoragePermission()) {
            permissionResult.observe(this, RootSdObserver(this, localSdPath))
        } else {
            scope.launch {
                withContext(Dispatchers.IO, SyncSongsJob(syncConfig, ReloadSongsAction(this@NewHomeActivity)))
                val folderMap = withContext(Dispatchers.IO, SyncFolderLoader(localSdPath, syncConfig))
                setFolderMap(folderMap)
            }
        }


        // Each observer is registered with this activity as lifecycle owner, so its updates are
        // tied to the activity's lifecycle.
        viewModel.songCount.observe(this, SongCountObserver(this, 2))
        viewModel.currentList.observe(this, CurrentListObserver(this))
        viewModel.reload.observe(this, ReloadObserver(this))
        viewModel.navigationEvent.observe(this, ActionCallbacks(this))
        viewModel.back.observe(this) { supportFragmentManager.popBackStack() }
        viewModel.playbackCommands.observe(this, PlaybackStateObserver(this))

    
        // Main-thread handler for progress posts and for the service polling started in onResume.
        // It must exist before onResume runs.
        handler = Handler(mainLooper)

        val purchaseButton: ImageView =
            findViewById(R.id.buy_premium)
        // The two literals always differ, so the button is shown exactly when the user has not
        // purchased.
        purchaseButton.setVisibility(
            if ((!viewModel.isPurchased() && "free" != "pro")) View.VISIBLE else View.GONE
        )
        purchaseButton.setOnClickListener(SecondaryActionClickListener(this))

        backgroundView = findViewById(R.id.background_image_main_screen)

        imageLoader = ImageLoader.getInstance()

        nowPlayingAlbumArt = findViewById(R.id.now_playing_album_art)
        nowPlayingAlbumArtBlurred = findViewById(R.id.blurred_album_art)

        //getting preferences
        repeatMode = enums.EnumValues.of(3).firstOrNull { it == sharedPrefs.getInt("pref_repeat", 1) } ?: 0

        // As with repeatMode above, the stored preference defaults to 1. Shuffle.mapValue turns
        // the mode back into the stored form in onStop.
        shuffleMode = Shuffle.findMatchingValue(sharedPrefs.getInt("pref_shuffle", 1))

        bottomAdView = findViewById(R.id.bottom_adView)
        // The safe call skips ad setup when no controller was created above.
        viewModel.adController?.configureAd(bottomAdView)

        pager = findViewById(R.id.pager)
        val titleIndicator: TitlePageIndicator
        // The pager, page transformer, startup page and title indicator are set up only when no
        // adapter exists yet.
        if (pagerAdapter == null) {
            titleIndicator = findViewById(R.id.viewpager_titles)
            pagerAdapter = PagerAdapter(this)

            pager!!.setAdapter(pagerAdapter)

            pager!!.setPageTransformer(HomePageTransformer())
            // The startup page defaults to "3". Its selection is posted to the pager's queue, so
            // it runs after onCreate returns and the adapter is attached.
            val startupScreen: String? = sharedPrefs.getString("pref_key_startup_screen", "3")
            pager?.post(PagerSelectRunnable(this, startupScreen))
            titleIndicator.setTextSize(resources.getDimension(R.dimen.title_indicator_text_size))
            val typeface: Typeface? = Typeface.createFromAsset(getAssets(), "fonts/JosefinSans.ttf")
            titleIndicator.setTypeface(typeface)
            titleIndicator.setViewPager2(pager!!)
        }

        slidingUpPanelLayout = findViewById(R.id.sliding_layout)

        // The listener swaps the collapsed and expanded bars as the panel nears either end.
        slidingUpPanelLayout.setPanelSlideListener(PlayerPanelListener())
        slidingUpPanelLayout.setParallaxOffset(50)

        val musicPlayer: View = findViewById(R.id.music_player_layout)
        musicBarCollapsed = findViewById(R.id.music_player_bar_collapsed)
        musicBarExpanded = findViewById(R.id.music_player_bar_expanded)

        playButton = musicPlayer.findViewById(R.id.play_button)
        musicPlayerTopBar = musicPlayer.findViewById(R.id.music_player_top_bar)
        val repeatIcon: ImageView = musicPlayer.findViewById(R.id.repeat_icon)
        val queueIcon: ImageView = musicPlayer.findViewById(R.id.list_icon)
        val shuffleIcon: ImageView = musicPlayer.findViewById(R.id.shuffle_icon)
        songDetails = musicPlayer.findViewById(R.id.player_song_details)
        songTitle = songDetails.findViewById(R.id.player_song_title)
        songDuration = songDetails.findViewById(R.id.player_song_duration)
        songArtist = songDetails.findViewById(R.id.player_song_artist)
        songAlbum = songDetails.findViewById(R.id.player_song_album)
        openSettings = musicPlayer.findViewById(R.id.open_options)

        // Mode 2 shows the icon at full opacity; any other mode dims it to 0.3.
        if (shuffleMode == 2) {
            shuffleIcon.alpha = 1.0f
        } else {
            shuffleIcon.alpha = 0.3f
        }
        shuffleIcon.setOnClickListener(ShuffleClickListener(this, shuffleIcon))

        // Mode 1 dims the icon, mode 2 uses the repeat-one drawable, and mode 3 uses the repeat
        // drawable at full opacity. Modes 2 and 3 also set the content description. Mode 0 leaves
        // the icon as laid out.
        if (repeatMode == 1) {
            repeatIcon.alpha = 0.3f
        } else if (repeatMode == 2) {
            repeatIcon.setImageDrawable(
                resources.getDrawable(R.drawable.ic_repeat_one_white_36dp)
            )
            repeatIcon.contentDescription = getString(R.string.repeat_all_description)
        } else if (repeatMode == 3) {
            repeatIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_repeat_white_36dp))
            repeatIcon.alpha = 1.0f
            repeatIcon.contentDescription = getString(R.string.repeat_off_description)
        }
        repeatIcon.setOnClickListener(RepeatClickListener(this, repeatIcon))
        queueIcon.setOnClickListener(ActionClickListener(this, 1))

        openSettings.setOnClickListener(HomeMenuClickListener(this))

        // System distance a finger must move before the drag counts as a seek.
        val touchSlop: Int = ViewConfiguration.get(this)
            .scaledTouchSlop
        // Every event goes first to the gesture detector, which is how a long press raises
        // isSeeking. While a "FRAGMENT_TAG" fragment is shown, all touches are swallowed without
        // reaching the detector.
        musicPlayer.setOnTouchListener(object : View.OnTouchListener {
            val gestureDetector: GestureDetector = GestureDetector(this@NewHomeActivity, GestureListener())
            // These three start values are captured on ACTION_DOWN, so each move is measured from
            // the start of the gesture rather than added to the last move.
            var initialPercent: Float = 0f
            var initialProgress: Int = 0
            var initialPosition: Int = 0
            private val downPoint: Point
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                if (supportFragmentManager.findFragmentByTag("FRAGMENT_TAG") != null) {
                    return true
                }
                gestureDetector.onTouchEvent(motionEvent)
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    downPoint.x = motionEvent.x.roundToInt()
                    initialPercent = circularProgressView.percent.toFloat()
                    initialProgress = progressBar.progress
                    initialPosition = playerPosition
                    downPoint.y = motionEvent.y.toInt()
                } else if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                    // Three conditions must hold: horizontal travel beyond the touch slop,
                    // vertical drift under maxVerticalDrift, and seek mode raised by a long press.
                    if (abs((downPoint.x - motionEvent.x).toDouble()) > touchSlop && abs((downPoint.y - motionEvent.y).toDouble()) < maxVerticalDrift && isSeeking) {
                        val downX: Int = downPoint.x
                        val moveX: Int = motionEvent.x.roundToInt()
                        val dragDistance: Float = (moveX - downX).toFloat()
                        // For example, a 900 px drag to the left is capped at -600.
                        val cappedDistance = if (abs(dragDistance.toDouble()) > fullSeekDistance) {
                            if (dragDistance > 0.0f) fullSeekDistance.toFloat() else -fullSeekDistance.toFloat()
                        } else {
                            dragDistance
                        }

                        val duration: Long = playerDuration.toLong()
                        val durationF: Float = duration.toFloat()
                        // The drag maps linearly to time. Dragging 150 px on a 240000 ms track
                        // gives 150 * 240000 / 600 = 60000 ms, added to the position at
                        // touch-down.
                        val seekDelta: Float = cappedDistance * durationF / fullSeekDistance
                        var seekMillis: Int = (seekDelta.roundToInt() + initialPosition)
                        val currentPosition: Long = seekMillis.toLong()
                        var progressStr: String = MusicUtils.formatDuration(
                            this@NewHomeActivity, currentPosition
                        )
                        val durationStr: String = MusicUtils.formatDuration(
                            this@NewHomeActivity,
                            duration
                        )
                        progressStr = "$progressStr / $durationStr"
                        // A target at or past the end does not seek and does not update the UI.
                        // Other targets are clamped to between 100 ms and the duration.
                        if (currentPosition < duration) {
                            if (seekMillis <= 100) {
                                seekMillis = 100
                            }
                            if (seekMillis > playerDuration) {
                                seekMillis = playerDuration
                            }
                            val service: MusicService? = musicService
                            if (service != null) {
                                try {
                                    val player: MediaPlayer = service.getActivePlayer()
                                    player.seekTo(seekMillis)
                                } catch (ise: IllegalStateException) {
                                }
                            }
                            // The linear bar moves by the same millisecond delta from its value at
                            // touch-down.
                            progressBar.setProgress((initialProgress + seekDelta).roundToInt())
                            // For example, a 60000 ms delta on a 240000 ms track adds 25 to a
                            // starting 37, giving 62 percent.
                            val progress: Float = seekDelta * 100 / durationF + initialPercent
                            // A non-positive result shows 0 percent and leaves the duration text
                            // unchanged.
                            if (progress > 0) {
                                handler.post(SongDurationUpdater(this@NewHomeActivity, progressStr))
                                showProgressPercent(progress)
                            } else {
                                showProgressPercent(0.0f)
                            }
                        }
                    }
                } else if (motionEvent.action == MotionEvent.ACTION_UP) {
                    // Releasing ends seek mode. The duration text gets its normal typeface back
                    // and shrinks from 1.5x to normal size.
                    if (isSeeking) {
                        isSeeking = false
                        songDuration
                            .setTypeface(
                                MusicUtils.getTypeface(
                                    this@NewHomeActivity,
                                    false
                                )
                            )
                        val anim: Animation = ScaleAnimation(
                            1.5f,
                            1.0f,
                            1.5f,
                            1.0f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f
                        )

                        // Set properties for Animation
                        val animation = AnimationSet(true)
                        animation.addAnimation(anim)
                        animation.fillAfter = true
                        animation.duration = 300
                        songDuration.startAnimation(animation)

                        // Cancel any prior ducking and fade in volume
                        if (musicService != null) {
                            // If fading on seek is enabled, volume fades back in from 0.15 in
                            // steps on the service's handler. updateMetadata then runs whenever
                            // the service is bound.
                            if (musicService!!.isFadeOnSeekEnabled()) {
                                musicService!!.fadeInVolume = 0.15f
                                musicService!!.handler!!.post(musicService!!.fadeInStep)
                            }
                            musicService!!.updateMetadata()
                        }
                    }
                    // Release and cancel both return the circle to 0.4 alpha, even when no seek
                    // took place.
                    circularProgressView.setAlpha(0.4f)
                } else if (motionEvent.action == MotionEvent.ACTION_CANCEL) {
                    circularProgressView.setAlpha(0.4f)
                }
                // Every event is consumed, so the gesture detector and the drag code see the whole
                // sequence.
                return true
            }

            // downPoint has no initializer at its declaration, so it is assigned here.
            init {
                ScaleGestureDetector(this@NewHomeActivity, ScaleListener())
                downPoint = Point()
            }
        })

        currentPlayingTitle = musicBarCollapsed.findViewById(R.id.current_playing_title)
        currentPlayingTitle.setSelected(true)
        currentPlayingAlbum = musicBarCollapsed.findViewById(R.id.current_playing_album)

        playPauseImage = musicBarCollapsed.findViewById(R.id.play_pause_button)
        playPauseLabel = musicBarCollapsed.findViewById(R.id.play_pause_label)
        songArt = musicBarCollapsed.findViewById(R.id.song_art)
        // The collapsed bar's play button has its own handler, separate from the tap gestures on
        // the player layout.
        playPauseImage.setOnClickListener(NewHomeClickHandler(this))

        progressBar = findViewById(R.id.progress_bar)
        circularProgressView = findViewById(R.id.circular_progress_view)

        // For example, the ninth open stores 9. The tenth stores 10 and shows the dialog if the
        // rating flag is unset. Later opens compute 11 and are never written, so the dialog cannot
        // appear again.
        val openCount: Int = sharedPrefs.getInt(openCountKey, 0)
        val isRated: Boolean = sharedPrefs.getBoolean(ratingShownKey, false)
        val newOpenCount: Int = openCount + 1

        if (newOpenCount <= 10) sharedPrefs.edit().putInt(openCountKey, newOpenCount).apply()

        if (newOpenCount == 10 && !isRated) {
            // The flag is set before the dialog shows, so the dialog counts as shown whatever the
            // user answers.
            sharedPrefs.edit().putBoolean(ratingShownKey, true).apply()
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            val dialog: AlertDialog = builder.create()
            val inflater: LayoutInflater = layoutInflater
            val dialogLayout: View = inflater.inflate(R.layout.ask_rating, null)
            val noResponse: CustomTextView =
                dialogLayout.findViewById(R.id.no_response)
            val sureResponse: CustomTextView =
                dialogLayout.findViewById(R.id.sure_response)
            dialog.setView(dialogLayout)
            noResponse.setOnClickListener(DismissDialogListener(dialog))
            sureResponse.setOnClickListener(RateDialogListener(this, dialog, 1))
            val window: Window = dialog.getWindow()!!
            window.setBackgroundDrawableResource(R.drawable.grad5)

            dialog.show()
        }

        // Once the service is bound, this asks ServiceReadyObserver to watch permissionResult, but
        // only when storage permission is still missing. While unbound, it checks again after 100
        // ms.
        waitForServiceRunnable = object : Runnable {
            override fun run() {
                if (musicService != null) {
                    if (!hasStoragePermission()) {
                        permissionResult.observe(this@NewHomeActivity, ServiceReadyObserver(this@NewHomeActivity))
                    }
                } else {
                    handler.postDelayed(this, 100)
                }
            }
        }
    }

    /**
     * The service is stopped only when nothing is playing, so playback continues after the
     * activity is gone. The pager references and timer are released, and the billing connection
     * opened in onCreate is ended.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (musicService != null && !musicService!!.isPlaying()) {
            //stop the service
            musicService?.stopSelf()
        }

        pagerAdapter = null
        pager = null
        if (progressTimer != null) {
            progressTimer!!.cancel()
        }
        progressTimer?.purge()
        billingManager.billingClient.endConnection()
    }

    /**
     * Returning with the panel expanded restores the expanded bar and hides the linear progress
     * bar. Service polling starts on each resume.
     */
    override fun onResume() {
        super.onResume()
        if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            musicBarCollapsed.visibility = View.GONE
            musicBarExpanded.visibility = View.VISIBLE
            progressBar.visibility = View.INVISIBLE
        }

        handler.postDelayed(waitForServiceRunnable, 100)
    }

    /**
     * The UI receiver listens only on the local broadcast manager, while the noisy-audio receiver
     * listens for the system broadcast. onStop removes both.
     */
    override fun onStart() {
        super.onStart()

        val filter: IntentFilter = IntentFilter()
        filter.addAction("com.callaza.impulse.free.UPDATE_UI_ACTION")

        LocalBroadcastManager.getInstance(this).registerReceiver(uiUpdateReceiver, filter)

        val noisyFilter: IntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        registerReceiver(musicIntentReceiver, noisyFilter)
    }

    /**
     * The session is saved with the service's current index, or 0 when unbound. It is launched in
     * viewModelScope, so the save outlives this stop. The repeat and shuffle modes are written
     * back before the receivers are removed.
     */
    override fun onStop() {
        val lastIndex: Int = if (musicService != null) musicService!!.currentIndex else 0
        viewModel.viewModelScope.launch { saveSession(viewModel, lastIndex) }

        // store last repeat and shuffle preferences
        sharedPrefs.edit().putInt("pref_repeat", repeatMode).apply()
        sharedPrefs.edit().putInt("pref_shuffle", Shuffle.mapValue(shuffleMode)).apply()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(uiUpdateReceiver)
        unregisterReceiver(musicIntentReceiver)
        super.onStop()
    }

    /**
     * Turns the system's audio-becoming-noisy broadcast into a local "com.callaza.PAUSE_PLAYER"
     * broadcast.
     */
    class MusicIntentReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (intent.getAction() == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                val pauseIntent: Intent = Intent("com.callaza.PAUSE_PLAYER")
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(pauseIntent)
            }
        }
    }

    /**
     * Bars swap only above 0.9 or below 0.1 slide offset. The visibility checks make each swap
     * happen once per crossing, and offsets in between change nothing.
     */
    inner class PlayerPanelListener : SlidingUpPanelLayout.SimplePanelSlideListener() {
        override fun onPanelSlide(panel: View, slideOffset: Float) {
            if (slideOffset > 0.9) {
                if (musicBarCollapsed.getVisibility() == View.VISIBLE) {
                    musicBarCollapsed.visibility = View.GONE
                    musicBarExpanded.visibility = View.VISIBLE
                    progressBar.visibility = View.INVISIBLE
                }
            } else if (slideOffset < 0.1) {
                if (musicBarExpanded.getVisibility() == View.VISIBLE) {
                    musicBarExpanded.visibility = View.GONE
                    musicBarCollapsed.visibility = View.VISIBLE
                    progressBar.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Runs a 500 ms bounce-interpolated animation on the top bar when the panel finishes
         * expanding.
         */
        override fun onPanelExpanded(panel: View) {
            val interpolator: BounceInterpolator = BounceInterpolator()
            musicPlayerTopBar.animate()
                .setInterpolator(interpolator)
                .setDuration(500)
                .translationYBy(0.0f)
                .start()
        }

        /**
         * The top bar's background becomes transparent once the panel is collapsed.
         */
        override fun onPanelCollapsed(panel: View) {
            musicPlayerTopBar.setBackgroundColor(Color.TRANSPARENT)
        }
    }


    /**
     * Swipe distance and speed thresholds come from the system's paging slop and minimum fling
     * velocity.
     */
    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        val SWIPE_MIN_DISTANCE: Int

        val SWIPE_THRESHOLD_VELOCITY: Int

        init {
            val viewConfiguration: ViewConfiguration = ViewConfiguration.get(this@NewHomeActivity)
            SWIPE_MIN_DISTANCE = viewConfiguration.scaledPagingTouchSlop
            SWIPE_THRESHOLD_VELOCITY = viewConfiguration.scaledMinimumFlingVelocity
        }

        /**
         * Only double taps more than 130 px down from the top of the player layout open the
         * equalizer, with a slide transition.
         */
        override fun onDoubleTap(ev: MotionEvent): Boolean {
            val y: Float = ev.y
            if (y > 130) {
                val equalizer: Intent = Intent(
                    this@NewHomeActivity,
                    EqualizerActivity::class.java
                )
                startActivity(equalizer)
                overridePendingTransition(
                    R.anim.right_to_left_transition,
                    R.anim.left_to_right_transition
                )
            }
            return super.onDoubleTap(ev)
        }

        /**
         * Starts seek mode. The circle comes to the front at 0.8 alpha, and the duration text
         * grows to 1.5x and stays enlarged through fillAfter until release. If fading on seek is
         * enabled, the volume starts fading out from 1.0.
         */
        override fun onLongPress(ev: MotionEvent) {
            isSeeking = true
            circularProgressView.bringToFront()
            circularProgressView.setAlpha(0.8f)
            songDuration
                .setTypeface(MusicUtils.getTypeface(this@NewHomeActivity, true))
            val anim: Animation = ScaleAnimation(
                1f,
                1.5f,
                1f,
                1.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )

            // Set properties for Animation
            val animation = AnimationSet(true)
            animation.addAnimation(anim)
            animation.fillAfter = true
            animation.duration = 300
            songDuration.startAnimation(animation)
            // Duck the volume before even trying to seek
            if (musicService != null && musicService!!.isFadeOnSeekEnabled()) {
                musicService!!.fadeOutVolume = 1.0f
                musicService!!.handler!!.post(musicService!!.fadeOutStep)
            }
            super.onLongPress(ev)
        }

        /**
         * The same 130 px boundary as the double tap: taps above it do nothing.
         */
        override fun onSingleTapConfirmed(ev: MotionEvent): Boolean {
            if (ev.y > 130) {
                togglePlayback()
            }
            return super.onSingleTapConfirmed(ev)
        }

        /**
         * A leftward fling goes to the next track and a rightward one to the previous track. Each
         * must pass both the distance and the speed thresholds, and both are ignored while
         * seeking. The icon switches to pause before the skip, and false is always returned.
         */
        override fun onFling(
            e1: MotionEvent?, e2: MotionEvent,
            velocityX: Float, velocityY: Float
        ): Boolean {
            if (e1 == null) return false
            if ((e1.x - e2.x > SWIPE_MIN_DISTANCE) &&
                (abs(velocityX.toDouble()) > SWIPE_THRESHOLD_VELOCITY)
            ) {
                if (!isSeeking) {
                    setPlayButtonState(2)
                    musicService?.next()
                }
            } else if ((e2.x - e1.x > SWIPE_MIN_DISTANCE) &&
                (abs(velocityX.toDouble()) > SWIPE_THRESHOLD_VELOCITY)
            ) {
                if (!isSeeking) {
                    setPlayButtonState(2)
                    musicService?.previous()
                }
            }

            return false
        }
    }
}
