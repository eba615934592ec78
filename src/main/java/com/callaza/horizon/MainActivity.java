/*
 * Runs the main library screen, which has a ViewPager of library pages with a title indicator, a
 * sliding-up player panel that switches between a collapsed bar and an expanded bar, and a bottom
 * banner ad. onCreate finds the views and attaches listeners, starts the playlist import, the
 * library scan thread and the media scan, and shows a rating dialog on the tenth launch. onStart
 * registers for UI update broadcasts; onStop unregisters, saves the repeat and shuffle modes and
 * cancels the progress timer. Playback goes through the base class's musicService, and
 * refreshPlayerUi redraws the player and restarts a one-second Timer. The static accessors and
 * actions at the end expose fields and behaviour to code that holds a MainActivity reference.
 */
package com.callaza.horizon;

import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaza.horizon.adapters.MainPagerAdapter;
import com.callaza.horizon.callbacks.ScanCallback;
import com.callaza.horizon.data.models.Album;
import com.callaza.horizon.data.models.AlbumInfo;
import com.callaza.horizon.data.models.Song;
import com.callaza.horizon.data.models.Track;
import com.callaza.horizon.enums.AnimationType;
import com.callaza.horizon.enums.PageType;
import com.callaza.horizon.enums.RepeatMode;
import com.callaza.horizon.enums.ShuffleMode;
import com.callaza.horizon.fragments.AlbumDetailFragment;
import com.callaza.horizon.fragments.ArtistsDetailFragment;
import com.callaza.horizon.fragments.GenreDetailFragment;
import com.callaza.horizon.fragments.NowPlayingQueueFragment;
import com.callaza.horizon.fragments.PlaylistsFragment;
import com.callaza.horizon.fragments.SongsFragment;
import com.callaza.horizon.tasks.MediaScanTask;
import com.callaza.horizon.tasks.PlaylistImportTask;
import com.callaza.horizon.transformers.PageTransformer;
import com.callaza.horizon.utils.BlurUtils;
import com.callaza.horizon.utils.CacheDirs;
import com.callaza.horizon.utils.FontUtils;
import com.callaza.impulse.free.R.anim;
import com.callaza.impulse.free.R.color;
import com.callaza.impulse.free.R.dimen;
import com.callaza.impulse.free.R.drawable;
import com.callaza.impulse.free.R.id;
import com.callaza.impulse.free.R.layout;
import com.callaza.impulse.free.R.string;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.callaza.horizon.views.CircularProgressView;
import com.callaza.horizon.views.CustomTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Progress timer. refreshPlayerUi replaces it with a new Timer each time it runs, and onStop
     * cancels it.
     */
    public Timer timer;
    /**
     * True from enlargeTitle until shrinkTitle. While it is set, StandardGestureHandler ignores
     * flings, so a drag made during a long press does not skip tracks.
     */
    public boolean longPressed = false;

    public FrameLayout topBar;

    /**
     * onCreate builds the adapter only while this is null. onDestroy resets it to null, so a new
     * instance of the activity builds the adapter again.
     */
    public MainPagerAdapter pagerAdapter;

    public ViewPager pager;

    public LinearLayout songDetails;
    public ImageView albumArtView, blurredArtView;
    public CustomTextView currentAlbum;
    public TextView songTitle, playerDuration, playerArtist, playerAlbum;
    public ImageView playButton, pauseButton, playPauseButton, songArt, openOptions;
    public RelativeLayout collapsedBar, expandedBar;
    public CircularProgressView circularProgress;
    public CustomTextView currentTitle;
    public SlidingUpPanelLayout slidingLayout;

    public ProgressBar progressBar;

    /**
     * onCreate reads it from "pref_repeat" with a default of 1, and onStop writes back its numeric
     * value.
     */
    public RepeatMode repeatMode;

    /**
     * Stored in "pref_shuffle" the same way as repeatMode.
     */
    public ShuffleMode shuffleMode;

    /**
     * Passed to MediaScanTask as its callback when external storage is mounted.
     */
    public ScanCallback libraryLoader;

    public Context appContext;

    public ImageLoader imageLoader;

    /**
     * Created in onCreate on the main thread, so runnables posted through postTitle, postProgress
     * and onResume run on the UI thread.
     */
    public Handler handler;

    /**
     * Shown code assigns it only through setCacheMap, so it stays null until that is called.
     */
    public HashMap<String, AlbumInfo> cacheMap;

    //AdMob
    public AdView adView;

    /**
     * Handles results from activities started for a result. resultCode 150 with a true "refresh"
     * extra makes the playlists page reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        // Runs for every result, including cancelled ones, before the result code is checked.
        NowPlayingActivity.reset();

        if(resultCode == 150) {
            if(data.getBooleanExtra("refresh",false)) {
                // Position 4 is assumed to hold a PlaylistsFragment. Any other fragment there
                // makes the cast throw.
                PlaylistsFragment fragment = (PlaylistsFragment)pagerAdapter.getFragment(4);
                fragment.reload();
            }
        }

    }


    /**
     * Back first collapses an expanded player panel. After that it goes back inside a detail page
     * on genre (0), artists (1), album (2) or songs (5). When there is nothing to go back to, the
     * task is sent to the background instead of finishing the activity.
     */
    @Override
    public void onBackPressed() {

        if(slidingLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {

            collapsePanel();

        } else if(pager != null && pager.getCurrentItem() == 2) {

            if (pagerAdapter.hasPage(PageType.ALBUM_DETAIL)) {

                AlbumDetailFragment detailFragment = (AlbumDetailFragment) pagerAdapter.currentFragment;
                detailFragment.goBack();
            } else {

                // With false, moveTaskToBack only works when this activity is the root of its
                // task; the activity is kept, not destroyed.
                moveTaskToBack(false);
            }

        } else if(pager != null && pager.getCurrentItem() == 1) {

            if (pagerAdapter.hasPage(PageType.ARTISTS_DETAIL)) {

                ArtistsDetailFragment detailFragment = (ArtistsDetailFragment) pagerAdapter.currentFragment;


                detailFragment.goBack();

            } else {

                moveTaskToBack(false);
            }
        } else if(pager != null && pager.getCurrentItem() == 5) {

            // Any exception from the cast or from goBack, for example when the current fragment is
            // not a SongsFragment, is caught and handled by moving to page 3.
            try {

                SongsFragment detailFragment = (SongsFragment) pagerAdapter.currentFragment;
                detailFragment.goBack();


            } catch (Exception runtime) {


                // The true argument makes the pager scroll smoothly to page 3 instead of jumping.
                pager.setCurrentItem(3, true);
            }

        } else if(pager != null && pager.getCurrentItem() == 0) {

            if (pagerAdapter.hasPage(PageType.GENRE_DETAIL)) {

                GenreDetailFragment detailFragment = (GenreDetailFragment) pagerAdapter.currentFragment;
                detailFragment.goBack();


            } else {

                moveTaskToBack(false);
            }

        } else {

            moveTaskToBack(false);
        }
    }

    /**
     * The order matters here. The layout must be set before any findViewById call, and the pager,
     * the sliding panel and the player views must exist before listeners are attached and the
     * saved modes are drawn.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        MobileAds.initialize(getApplicationContext(), getResources().getString(string.admob_app_id));
        setContentView(layout.activity_main);

        appContext = this;
        handler = new Handler();


        // Playlists are imported once. The flag is only read here, so PlaylistImportTask is
        // expected to set "pref_ImportPlayLists" itself.
        boolean hasPlaylistImported = prefs.getBoolean("pref_ImportPlayLists", false);
        if (hasPlaylistImported == false)
        {
            new PlaylistImportTask(this).execute();
        }


        backgroundImage = (ImageView) findViewById(id.background_image_main_screen);


        imageLoader = ImageLoader.getInstance();

        albumArtView = (ImageView) findViewById(id.now_playing_album_art);

        blurredArtView = (ImageView) findViewById(id.blurred_album_art);

        // Both modes fall back to value 1 when they have never been saved.
        repeatMode = RepeatMode.fromValue(prefs.getInt("pref_repeat", 1));
        shuffleMode = ShuffleMode.fromValue(prefs.getInt("pref_shuffle", 1));


        //AdMob
        adView = (AdView) findViewById(id.bottom_adView);

        // Hidden until BottomAdListener.onAdLoaded shows it, so no empty ad space appears when
        // loading fails.
        adView.setVisibility(View.GONE);

        BottomAdListener adListener = new BottomAdListener("bottom");

        adView.setAdListener(adListener);

        LibraryScanThread scanThread = new LibraryScanThread(this);
        scanThread.start();

        // The scan thread starts first. The loader is created afterwards, but only MediaScanTask
        // receives it.
        libraryLoader = new LibraryLoader(this);

        String state = Environment.getExternalStorageState();
        // The media scan needs storage that is at least readable, so read-only mounts count too.
        // In any other state the scan is skipped.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

            String path = Environment.getExternalStorageDirectory().toString();

            MediaScanTask mediaScanTask = new MediaScanTask(this, libraryLoader);
            mediaScanTask.execute(path);
        }


        pager = (ViewPager) findViewById(id.pager);
        if(pagerAdapter == null) {

            TitlePageIndicator indicator = (TitlePageIndicator) findViewById(id.viewpager_titles);

            // d() comes from the base class and is passed through to the adapter unchanged.
            pagerAdapter = new MainPagerAdapter(this, d());

            pager.setAdapter(pagerAdapter);
            pager.setPageTransformer(true, new PageTransformer());

            // The startup page is stored as a string, default "3", and must parse as a decimal
            // integer. Integer.parseInt throws NumberFormatException for any other value.
            String value = prefs.getString("pref_key_startup_screen","3");

            pager.setCurrentItem(Integer.parseInt(value));

            indicator.setTextSize(getResources().getDimension(dimen.title_indicator_text_size));

            indicator.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/JosefinSans.ttf"));
            indicator.setViewPager(pager);

        }

        slidingLayout = (SlidingUpPanelLayout) findViewById(id.sliding_layout);

        PanelListener panelListener = new PanelListener();

        // PanelListener keeps the collapsed bar, expanded bar and progress bar in step with the
        // slide position.
        slidingLayout.setPanelSlideListener(panelListener);

        slidingLayout.setParallaxOffset(50);

        View player = findViewById(id.music_player_layout);

        collapsedBar = (RelativeLayout) findViewById(id.music_player_bar_collapsed);
        expandedBar = (RelativeLayout) findViewById(id.music_player_bar_expanded);

        playButton = (ImageView) player.findViewById(id.play_button);

        pauseButton = (ImageView) player.findViewById(id.pause_button);

        topBar = (FrameLayout) player.findViewById(id.music_player_top_bar);

        ImageView repeatIcon = (ImageView) player.findViewById(id.repeat_icon);

        ImageView listIcon = (ImageView) player.findViewById(id.list_icon);

        ImageView shuffleIcon = (ImageView) player.findViewById(id.shuffle_icon);

        String white = "#ffffff";

        int white_color = Color.parseColor(white);

        songDetails = (LinearLayout) player.findViewById(id.player_song_details);

        songTitle = (TextView) songDetails.findViewById(id.player_song_title);

        playerDuration = (TextView) songDetails.findViewById(id.player_song_duration);

        playerArtist = (TextView) songDetails.findViewById(id.player_song_artist);

        playerAlbum = (TextView) songDetails.findViewById(id.player_song_album);

        openOptions = (ImageView) player.findViewById(id.open_options);

        // The shuffle icon is at full opacity when shuffle is on and dimmed to 0.3 otherwise.
        if(shuffleMode == ShuffleMode.ON) {

            shuffleIcon.setAlpha(1.0f);

        } else {

            shuffleIcon.setAlpha(0.3f);
        }

        shuffleIcon.setOnClickListener(new ShuffleClickListener(this, shuffleIcon));

        // REPEAT_OFF only dims the icon. REPEAT_ONE swaps the drawable and leaves alpha as the
        // layout sets it. REPEAT_ALL swaps the drawable and sets full opacity.
        if(repeatMode == RepeatMode.REPEAT_OFF) {

            repeatIcon.setAlpha(0.3f);

        } else if(repeatMode == RepeatMode.REPEAT_ONE) {

            repeatIcon.setImageDrawable(getResources().getDrawable(drawable.ic_repeat_one_white_36dp));

            repeatIcon.setContentDescription(getString(string.repeat_all_description));

        } else if(repeatMode == RepeatMode.REPEAT_ALL) {

            repeatIcon.setImageDrawable(getResources().getDrawable(drawable.ic_repeat_white_36dp));

            repeatIcon.setAlpha(1.0f);

            repeatIcon.setContentDescription(getString(string.repeat_off_description));
        }

        repeatIcon.setOnClickListener(new RepeatClickListener(this, repeatIcon));

        listIcon.setOnClickListener(new ListClickListener(this));

        openOptions.setOnClickListener(new OptionsClickListener(this));

        player.setOnTouchListener(new PlayerTouchListener(this));

        currentTitle = (CustomTextView) collapsedBar.findViewById(id.current_playing_title);

        // A TextView set to marquee only scrolls while it is selected or focused, so the title is
        // kept selected.
        currentTitle.setSelected(true);

        currentAlbum = (CustomTextView) collapsedBar.findViewById(id.current_playing_album);

        playPauseButton = (ImageView) collapsedBar.findViewById(id.play_pause_button);

        songArt = (ImageView) collapsedBar.findViewById(id.song_art);

        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));

        progressBar = (ProgressBar) findViewById(id.progress_bar);

        circularProgress = (CircularProgressView) findViewById(id.circular_progress_view);

        //----Begin Dialog Code-----

        int count = prefs.getInt("com.callaza.APP_OPEN_COUNT_KEY", 0);

        boolean ratingAlreadyShown = prefs.getBoolean("com.callaza.RATING_SHOWN", false);
        // The stored count stops at 10. Launch 1 reads 0 and stores 1. Launch 10 reads 9 and
        // stores 10, which shows the dialog. Launch 11 and later read 10, compute 11 and store
        // nothing, so count never equals 10 again.
        count = count + 1;
        if(count <= 10) {

            prefs.edit().putInt("com.callaza.APP_OPEN_COUNT_KEY", count).apply();
        }

        // "com.callaza.RATING_SHOWN" is written before the dialog is shown, so it is marked as
        // shown whichever button is tapped, or if it is dismissed.
        if(count == 10 && !ratingAlreadyShown) {

            prefs.edit().putBoolean("com.callaza.RATING_SHOWN", true).apply();

            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);

            // The dialog is created from the builder first so that setView and getWindow act on
            // the dialog itself before show().
            final AlertDialog builder = dlgAlert.create();

            View dialogView = this.getLayoutInflater().inflate(layout.ask_rating, null);

            CustomTextView noResponse = (CustomTextView) dialogView.findViewById(id.no_response);
            CustomTextView sureResponse = (CustomTextView) dialogView.findViewById(id.sure_response);

            builder.setView(dialogView);

            noResponse.setOnClickListener(new NoRatingListener(this, builder));

            sureResponse.setOnClickListener(new YesRatingListener(this, builder));

            builder.getWindow().setBackgroundDrawableResource(drawable.grad5);

            builder.show();
        }

        //-----End Dialog Code------
    }

    /**
     * Releases the music service only when a player exists and is not playing. Audio that is
     * playing keeps going after the activity is destroyed.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if(musicService.getPlayer() != null) {

            if(!musicService.getPlayer().isPlaying()) {

                musicService.release();
            }
        }

        pagerAdapter = null;
        pager = null;
    }

    @Override
    public void onResume() {

        super.onResume();

        // After a recreation with the panel already expanded, onPanelSlide is not called, so the
        // expanded-bar layout is restored directly here.
        if(slidingLayout != null && slidingLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {

            collapsedBar.setVisibility(View.GONE);

            expandedBar.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.INVISIBLE);
        }

        // When "pref_key_show_album_art" is on, both the art view and the blurred view are shown;
        // when it is off, both are cleared and hidden.
        boolean showAlbumArt = prefs.getBoolean("pref_key_show_album_art", false);

        if(showAlbumArt) {

            if(musicService.getPlayer() != null) {

                updateAlbumArtView(musicService.getPlayer().getCurrentSong());

            } else {

                // Without a player, DelayedIntentRunnable is posted to run again after 100 ms
                // instead of waiting here.
                handler.postDelayed(new DelayedIntentRunnable(this), 100);
            }

            albumArtView.setVisibility(View.VISIBLE);

            blurredArtView.setVisibility(View.VISIBLE);

        } else {

            albumArtView.setImageDrawable(null);

            albumArtView.setVisibility(View.GONE);

            blurredArtView.setImageDrawable(null);

            blurredArtView.setVisibility(View.GONE);
        }

        // A pending intent URI can only be played once a player exists. Until then, updateRunnable
        // is retried after 100 ms.
        if(musicService.getPlayer() != null) {

            applyIntentUri();

        } else {

            handler.postDelayed(updateRunnable, 100);
        }
    }

    /**
     * Created with the instance, so the same receiver object is registered in onStart and
     * unregistered in onStop.
     */
    public BroadcastReceiver updateReceiver = new UpdateReceiver(this);

    public Runnable updateRunnable = new PostPlayerRunnable(this);

    @Override
    public void onStart() {

        super.onStart();

        IntentFilter filter = new IntentFilter();

        filter.addAction("com.callaza.impulse.free.UPDATE_UI_ACTION");

        // A local broadcast only reaches receivers inside this app process. Registration is paired
        // with the unregister in onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);

        // Redraws the player, which also restarts the progress timer that onStop cancelled.
        if(musicService.isConnected()) {

            refreshPlayerUi(false);
        }
    }

    @Override
    public void onStop() {

        super.onStop();

        // Saved in the same keys that onCreate reads, using each enum's value field.
        prefs.edit().putInt("pref_repeat", repeatMode.value).apply();

        prefs.edit().putInt("pref_shuffle", shuffleMode.value).apply();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);

        // The progress timer starts again with the player UI refresh in onStart.
        if(timer != null) {

            timer.cancel();
        }
    }


    /**
     * Besides updating the buttons, this pauses playback.
     */
    public void showPlayState() {

        // Both the collapsed bar's single button and the expanded bar's play/pause pair switch to
        // the play look.
        playPauseButton.setImageResource(drawable.play_button_new);

        playButton.setVisibility(View.VISIBLE);

        pauseButton.setVisibility(View.INVISIBLE);

        musicService.getPlayer().pause();
    }


    /**
     * Besides updating the buttons, this starts playback unless the queue is empty.
     */
    public void showPauseState() {

        playPauseButton.setImageResource(drawable.pause_new);

        playButton.setVisibility(View.INVISIBLE);

        pauseButton.setVisibility(View.VISIBLE);

        // With an empty queue the buttons still switch to the pause look, but play is not called.
        if(musicService.getPlayer().getQueue().size() == 0) {

            return;
        }

        musicService.getPlayer().play();
    }


    /**
     * Plays the data URI of the intent that launched the activity, if there is one. The intent is
     * then replaced with an empty one so a later onResume does not play the same URI again.
     */
    public final void applyIntentUri() {

        if(musicService.getPlayer() == null) {

            return;
        }

        Intent intent = getIntent();
        Uri uri = intent.getData();

        if(uri != null && uri.toString().length() > 0) {

            musicService.getPlayer().playUri(uri);

            setIntent(new Intent());
        }
    }


    /**
     * If media is playing, showPlayState pauses it; otherwise showPauseState starts it. Each call
     * also updates the buttons.
     */
    public void togglePlayState() {

        if(isMediaPlaying()) {

            showPlayState();

        } else {

            showPauseState();
        }
    }


    /**
     * Returns 0 when there is no player and clamps a negative player position to 0, so callers can
     * use the result directly as progress.
     */
    public int getPosition() {

        if(musicService.getPlayer() == null) {

            return 0;
        }

        int pos = musicService.getPlayer().getPosition();

        if(pos < 0) {

            pos = 0;
        }

        return pos;
    }


    /**
     * Unlike getPosition, this has no null check, so callers need a player to be present.
     */
    public final int getDuration() {

        return musicService.getPlayer().getDuration();
    }

    public HashMap<String, AlbumInfo> getCacheMapValue() {

        return this.cacheMap;
    }

    /**
     * Reports false instead of throwing when no player exists yet.
     */
    public final boolean isMediaPlaying() {

        if(musicService.getPlayer() == null) {

            return false;
        }

        return musicService.getPlayer().isPlaying();
    }


    /**
     * Looks up the album id of the current song in MediaStore, then collapses the panel, moves to
     * page 2 and jumps to that album. Nothing happens when there is no current song or no matching
     * row.
     */
    public void openAlbumOfCurrentSong() {

        Song song = musicService.getPlayer().getCurrentSong();

        if(song == null) {

            return;
        }

        long songId = song.id;

        MusicLibrary library = MusicLibrary.getInstance(this);

        ArrayList<Album> albums = library.albums;

        // IS_MUSIC != 0 limits the query to music files, and the _ID match picks out the single
        // current song.
        String SELECTION = MediaStore.Audio.Media.IS_MUSIC + " != 0" + " AND " + MediaStore.Audio.Media._ID + "='" + songId + "'";

        Uri EXTERNAL_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] projection = { MediaStore.Audio.Media.ALBUM_ID };

        ContentResolver resolver = getContentResolver();

        Cursor cursor = resolver.query( EXTERNAL_URI, projection, SELECTION, null, null);

        // The cursor is closed whether or not a row is found.
        try {
            if(cursor != null && cursor.moveToFirst()) {

                int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                // Only the id is set. indexOf below finds the album through Album.equals and
                // returns -1 when nothing in the library's list matches.
                Album album = new Album(albumId, null, null, null);

                Fragment fragment = pagerAdapter.getFragment(2);

                if(fragment instanceof AlbumDetailFragment) {

                    AlbumDetailFragment detailFragment = (AlbumDetailFragment) fragment;
                    detailFragment.goBack();
                }

                Fragment queueFragment = pagerAdapter.getFragment(2);

                collapsePanel();

                int index = albums.indexOf(album);

                pager.setCurrentItem(2);

                ((NowPlayingQueueFragment) queueFragment).jumpTo(index);
            }
        } finally {

            if(cursor != null) cursor.close();
        }
    }

    /**
     * Static access to the banner so the inner listener can reach it through any activity
     * reference.
     */
    public static AdView getAdView(MainActivity activity) {

        return activity.adView;
    }

    //AdMob
    public class BottomAdListener extends AdListener {

        public BottomAdListener(String location){

        }

        /**
         * A failed load keeps the banner hidden, so it takes no space.
         */
        @Override
        public void onAdFailedToLoad(int errorCode) {

            getAdView(MainActivity.this).setVisibility(View.GONE);
        }

        /**
         * The banner only becomes visible once an ad has actually loaded.
         */
        @Override
        public void onAdLoaded() {

            getAdView(MainActivity.this).setVisibility(View.VISIBLE);
        }
    }


    private class PanelListener extends SlidingUpPanelLayout.SimplePanelSlideListener {

        @Override
        public void onPanelExpanded(View panel) {

            BounceInterpolator interpolator = new BounceInterpolator();

            topBar.animate().setInterpolator(interpolator).setDuration(500).translationYBy(0).start();
        }

        @Override
        public void onPanelCollapsed(View panel) {

            // After the panel collapses, the top bar's background is cleared to transparent.
            topBar.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onPanelSlide(View view, float slideOffset) {

            // The bars swap only near the ends: above 0.9 for expanded and below 0.1 for
            // collapsed. Between those values nothing changes. Because of the visibility checks,
            // each crossing swaps the bars once instead of on every slide event.
            if(slideOffset > 0.9) {

                if(collapsedBar.getVisibility() == View.VISIBLE) {

                    collapsedBar.setVisibility(View.GONE);

                    expandedBar.setVisibility(View.VISIBLE);

                    progressBar.setVisibility(View.INVISIBLE);
                }

            } else if(slideOffset < 0.1) {

                if(expandedBar.getVisibility() == View.VISIBLE) {

                    expandedBar.setVisibility(View.GONE);

                    collapsedBar.setVisibility(View.VISIBLE);

                    progressBar.setVisibility(View.VISIBLE);
                }

            }
        }
    }


    /**
     * Seeks the player. The target is clamped to at least 100 ms and at most the track duration.
     */
    public void seekPlayerTo(int position) {

        int min = 100;

        if (position <= min) {

            position = min;
        }

        // This check runs after the 100 minimum, so a duration under 100 wins. With duration 50
        // and position 10, the target becomes 100 and then 50.
        if(position > getDuration()) {

            position = getDuration();
        }

        musicService.getPlayer().seekTo(position);
    }


    public void collapsePanel() {

        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }


    public void expandPanel() {

        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }


    /**
     * Scrubs playback from a drag gesture. startX and currentX are pointer x positions;
     * startPercent, startProgress and startTime are the ring percent, bar progress and position
     * captured when the drag began.
     */
    public final void seekBy(int startX, int currentX, float startPercent, int startProgress, int startTime) {

        int threshold = 600;

        float threshLimit = threshold;

        // The drag distance in pixels is clamped to ±600. A drag longer than 600 px in either
        // direction counts as exactly 600.
        float delta = (currentX - startX);

        if(Math.abs(delta) > threshLimit) {

            delta = delta > 0 ? threshLimit : -threshLimit;
        }

        long total = getDuration();

        float totalFlt = total;

        // Despite its name, percent holds an offset in the same units as getDuration, because a
        // full 600 px drag equals the whole duration. For example, with total 300000 and a 120 px
        // drag, percent is 120 * 300000 / 600 = 60000.
        float percent = (delta * totalFlt) / threshold;

        int offset = Math.round(percent);

        int totalTime = (int) total;

        // Converts the offset into a share of the duration for the ring. In the example above,
        // tweak is 100 * 60000 / 300000 = 20.
        float tweak = 100 * percent / totalFlt;

        int pos = startTime + offset;

        String time = FontUtils.formatDuration(appContext, (long) pos) + " / " + FontUtils.formatTime(appContext, totalTime);

        // A target at or past the end is skipped entirely: the player is not seeked and nothing on
        // screen changes.
        if(pos < total) {

            seekPlayerTo(pos);

            // The progress bar's max is the duration (set in refreshPlayerUi), so adding the
            // offset itself moves the bar the right amount.
            progressBar.setProgress( Math.round(startProgress + percent) );

            tweak = startPercent + tweak;

            // The ring ends at startPercent plus tweak, for example 30 + 20 = 50. If the sum is
            // not above 0, the ring is reset to 0 and the time label is not updated.
            if(tweak > 0) {

                postTitle(time);

                postProgress(tweak);

            } else {

                postProgress(0);
            }
        }
    }


    /**
     * Animates the player's text and art for the kind of change, then always calls
     * refreshPlayerUi. Skips and discontinuous progress pass changedSong as true, which resets
     * progress to the start.
     */
    public final void animatePlayerTransition(AnimationType animationType) {

        if(animationType == null) {

            return;
        }

        boolean changedSong = false;

        Animation leftAnim200 = null;

        Animation leftAnim400 = null;

        Animation leftAnim500 = null;

        Animation leftAnim300 = null;

        Animation rightAnim200 = null;

        Animation rightAnim400 = null;

        Animation rightAnim500 = null;

        Animation rightAnim300 = null;

        switch (animationType) {

            case SKIP_PREVIOUS:
                changedSong = true;
                // falls through to the slide-left animation

            case CONTINUOUS_PROGRESS:
                // Each view gets its own Animation instance so their durations can differ. Title
                // and art get 200, duration 300, artist 400 and album 500, so the views slide in
                // one after another.
                leftAnim200 = AnimationUtils.loadAnimation(appContext, anim.slide_left);
                leftAnim200.setDuration(200);

                leftAnim400 = AnimationUtils.loadAnimation(appContext, anim.slide_left);
                leftAnim400.setDuration(400);

                leftAnim500 = AnimationUtils.loadAnimation(appContext, anim.slide_left);
                leftAnim500.setDuration(500);

                leftAnim300 = AnimationUtils.loadAnimation(appContext, anim.slide_left);
                leftAnim300.setDuration(300);

                // The art view is animated only while album art is turned on and the view is
                // visible.
                if(albumArtView.getVisibility() == View.VISIBLE) {

                    albumArtView.startAnimation(leftAnim200);
                }

                songTitle.startAnimation(leftAnim200);
                playerArtist.startAnimation(leftAnim400);
                playerAlbum.startAnimation(leftAnim500);
                playerDuration.startAnimation(leftAnim300);

                break;
            case SKIP_NEXT:
                rightAnim200 = AnimationUtils.loadAnimation(appContext, anim.slide_right);
                rightAnim200.setDuration(200);

                rightAnim400 = AnimationUtils.loadAnimation(appContext, anim.slide_right);
                rightAnim400.setDuration(400);

                rightAnim500 = AnimationUtils.loadAnimation(appContext, anim.slide_right);
                rightAnim500.setDuration(500);

                rightAnim300 = AnimationUtils.loadAnimation(appContext, anim.slide_right);
                rightAnim300.setDuration(300);

                if(albumArtView.getVisibility() == View.VISIBLE) {

                    albumArtView.startAnimation(rightAnim200);
                }

                songTitle.startAnimation(rightAnim200);
                playerArtist.startAnimation(rightAnim400);
                playerAlbum.startAnimation(rightAnim500);
                playerDuration.startAnimation(rightAnim300);

                changedSong = true;
                break;
            // A jump in position only needs the reset redraw that changedSong triggers; there is
            // no slide animation.
            case DISCONTINUOUS_PROGRESS:
                changedSong = true;
                break;
            // Sets the buttons from the player's actual state without starting or pausing
            // playback. This differs from showPlayState and showPauseState, which also control
            // playback.
            case TOGGLED_PLAY_STATE:
                if(musicService.getPlayer().isPlaying()) {

                    playPauseButton.setImageResource(drawable.pause_new);

                    playButton.setVisibility(View.INVISIBLE);

                    pauseButton.setVisibility(View.VISIBLE);
                } else {

                    playPauseButton.setImageResource(drawable.play_button_new);

                    playButton.setVisibility(View.VISIBLE);

                    pauseButton.setVisibility(View.INVISIBLE);
                }
                break;
        }

        refreshPlayerUi(changedSong);
    }

    /**
     * Redraws the collapsed and expanded player for the current song and restarts the one-second
     * progress timer. Returns early, leaving the views as they are, when there is no current song.
     */
    public final void refreshPlayerUi(boolean changedSong) {

        Song song = musicService.getPlayer().getCurrentSong();

        if(song == null) {

            return;
        }

        String title = song.title;
        String artist = song.artist;
        String album = song.album;
        long duration = song.duration;

        // A zero duration is treated as a song change. This keeps the division on the next line
        // from dividing by zero and starts progress at 0.
        changedSong = changedSong || (duration == 0);

        int pos = getPosition();

        int start = 0;

        // For example, position 45000 with duration 180000 fills 100 * 45000 / 180000 = 25
        // percent.
        int filledPercent = changedSong ? start : (100 * pos / (int) duration);

        int newPos = changedSong ? start : getPosition();

        circularProgress.setPercent(filledPercent);

        circularProgress.setFgColorStart(getResources().getColor(color.white));

        circularProgress.setFgColorEnd(getResources().getColor(color.white));

        //-------Timer Code Start-------
        if(timer != null) {

            // The old timer is cancelled before a new one is made, so only one PlaybackTimerTask
            // updates the views at a time.
            timer.cancel();

            timer.purge();
        }

        int timeSec = (int) duration;
        String totalTime = FontUtils.formatTime(appContext, timeSec);

        String timeText = FontUtils.formatTime(appContext, newPos) + " / " + totalTime;
        playerDuration.setText(timeText);

        // Max and progress use the same units as the song duration and player position, so seekBy
        // can add offsets directly.
        progressBar.setMax(timeSec);
        progressBar.setProgress(newPos);

        PlaybackTimerTask task = new PlaybackTimerTask(this, duration, totalTime);

        // The task runs immediately and then every 1000 ms on the Timer's own thread.
        timer = new Timer();
        timer.scheduleAtFixedRate(task, 0, 1000);
        //------Timer Code End-------

        currentTitle.setText(title);
        currentAlbum.setText(album);

        if(isMediaPlaying()) {

            playPauseButton.setImageResource(drawable.pause_new);
            playButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.VISIBLE);

        } else {

            playPauseButton.setImageResource(drawable.play_button_new);
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.INVISIBLE);
        }

        // The collapsed bar's thumbnail is loaded separately from the large art handled by
        // updateAlbumArtView.
        FontUtils.loadSongArt(appContext, songArt, song.album, song.artUri);

        songTitle.setText(title);
        playerAlbum.setText(album);
        playerArtist.setText(artist);

        updateAlbumArtView(song);
    }

    /**
     * Used only while the album-art view is visible. It shows the song's art URI, then loads a
     * 150×150 copy, blurs it and puts the result in the background view. Any exception during the
     * load or blur is caught, so the blurred view keeps its previous image.
     */
    public final void updateAlbumArtView(Song song) {

        if(song == null) {

            return;
        }

        if(albumArtView.getVisibility() == View.VISIBLE) {

            albumArtView.setImageURI(Uri.parse(song.artUri));

            try {

                String album_art_path = null;

                SharedPreferences prefs =
                        PreferenceManager.getDefaultSharedPreferences(this);

                // The art source is chosen in this order: a path stored in default preferences
                // under the album name, then a file named after the album in the cache directory,
                // then the song's own art URI.
                album_art_path = prefs.getString(song.album, "");

                File downloaded = new File(CacheDirs.path + song.album);

                Bitmap bitmap = null;

                if(new File(album_art_path).exists()) {

                    String uri = "file://" + album_art_path;
                    // loadImageSync blocks the calling thread until the bitmap is decoded.
                    bitmap = imageLoader.loadImageSync(uri, new ImageSize(150, 150));

                } else if(downloaded.exists()) {

                    String uri = "file://" + downloaded.getAbsolutePath();
                    bitmap = imageLoader.loadImageSync(uri, new ImageSize(150, 150));

                } else {

                    bitmap = imageLoader.loadImageSync(song.artUri, new ImageSize(150, 150));
                }

                // BlurUtils.enabled is turned on only for the duration of this call and turned off
                // again straight after.
                BlurUtils.enabled = true;

                Bitmap blurred = BlurUtils.blur(this, bitmap);

                BlurUtils.enabled = false;

                blurredArtView.setImageBitmap(blurred);

            } catch (Exception ex) {

                c.f.a.a_2.a(ex);
            }
        }
    }


    /**
     * Posting through the main-thread Handler lets callers on other threads, such as the timer,
     * update the title safely.
     */
    public final void postTitle(String title) {

        handler.post(new TitleUpdater(this, title));
    }


    /**
     * Same as postTitle, but for the circular progress ring.
     */
    public final void postProgress(float percent) {

        handler.post(new ProgressUpdater(this, percent));
    }

    /**
     * Gestures on the expanded player. A tap toggles playback, a double tap opens the equalizer, a
     * long press enlarges the time text, and a horizontal fling skips tracks.
     */
    public class StandardGestureHandler extends GestureDetector.SimpleOnGestureListener {
        public final ViewConfiguration viewConfiguration;
        public final int pagingSlop;
        public final int flingVelocity;

        public StandardGestureHandler() {

            // Touch slop and fling velocity are scaled to the device's screen density, so the
            // thresholds feel the same across screens.
            viewConfiguration = ViewConfiguration.get( appContext );
            pagingSlop = viewConfiguration.getScaledPagingTouchSlop();
            flingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        }


        @Override
        public boolean onSingleTapConfirmed(final MotionEvent event) {



            // Taps within the top 130 px of the event's y coordinate are ignored, so playback only
            // toggles below that band.
            if(event.getY() > 130) {

                togglePlayState();
            }

            return super.onSingleTapConfirmed(event);
        }


        @Override
        public boolean onDoubleTap(final MotionEvent event) {

            // The double tap uses the same 130 px band as the single tap before opening
            // EqualizerActivity with custom transitions.
            if( event.getY() > 130 ) {

                Intent intent = new Intent(MainActivity.this, EqualizerActivity.class);
                startActivity(intent);
                overridePendingTransition(com.callaza.impulse.free.R.anim.right_to_left_transition, com.callaza.impulse.free.R.anim.left_to_right_transition);

            }


            return super.onDoubleTap(event);
        }



        @Override
        public void onLongPress(final MotionEvent event) {

            enlargeTitle(MainActivity.this);

            super.onLongPress(event);
        }


        @Override
        public boolean onFling(final MotionEvent down, final MotionEvent up, final float velocityX, final float velocityY) {
            boolean result = false;

            // A fling must travel further than the paging slop and faster than the minimum fling
            // velocity. Moving left skips to the previous track and moving right skips to the
            // next. Both are blocked while longPressed is set.
            if ( ( down.getX( ) - up.getX( ) ) > pagingSlop && Math.abs( velocityX ) > flingVelocity && !isLongPressed(MainActivity.this)) {

                skipPrevious(MainActivity.this);

            } else if ( ( up.getX( ) - down.getX( ) ) > pagingSlop && Math.abs( velocityX ) > flingVelocity && !isLongPressed(MainActivity.this)) {

                skipNext(MainActivity.this);
            }


            // Always returns false, even after a skip, so the fling is not reported as consumed.
            return result;
        }
    }

    /**
     * The static one-line accessors below only read activity fields or forward to instance
     * methods.
     */
    public static boolean isLongPressed(MainActivity activity) { return activity.longPressed; }

    public static Timer getTimer(MainActivity activity) { return activity.timer; }

    public static Context getAppContext(MainActivity activity) { return activity.appContext; }

    public static FrameLayout getTopBar(MainActivity activity){ return activity.topBar; }

    public static TextView getDurationView(MainActivity activity) {return activity.playerDuration; }

    public static ProgressBar getProgressBar(MainActivity activity) { return activity.progressBar; }

    public static Handler getHandler(MainActivity activity) { return activity.handler;}

    public static RelativeLayout getExpandedBar(MainActivity activity) { return activity.expandedBar; }

    public static CircularProgressView getProgressView(MainActivity activity) { return activity.circularProgress; }

    public static void loadIntentUri(MainActivity activity) {

        activity.applyIntentUri();
    }

    public static void updateAlbumArt(MainActivity activity, Song song) {

        activity.updateAlbumArtView(song);
    }

    public static void animatePlayerTransition(MainActivity activity, AnimationType animationType) {

        activity.animatePlayerTransition(animationType);
    }

    /**
     * Shows the pause button before skipping, because a skip is expected to leave playback
     * running.
     */
    public static void skipPrevious(MainActivity activity) {

        activity.playButton.setVisibility( View.INVISIBLE );
        activity.pauseButton.setVisibility( View.VISIBLE );

        activity.musicService.getPlayer().skipPrevious( );


    }

    public static void skipNext(MainActivity activity) {

        activity.playButton.setVisibility( View.INVISIBLE );
        activity.pauseButton.setVisibility( View.VISIBLE );

        activity.musicService.getPlayer().skipNext( );

    }

    /**
     * Sets longPressed, brings the ring to the front at 0.8 alpha, switches the time text to the
     * true typeface and scales it 1 to 1.5 about its center over 300 ms. shrinkTitle reverses
     * every step.
     */
    public static void enlargeTitle(MainActivity activity) {

        activity.longPressed = true;

        activity.circularProgress.bringToFront();

        activity.circularProgress.setAlpha(0.8f);

        activity.playerDuration.setTypeface(FontUtils.getTypeface(activity, true));

        ScaleAnimation scale = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        AnimationSet animation = new AnimationSet(true);

        animation.addAnimation(scale);

        // setFillAfter keeps the text at 1.5× after the animation ends until shrinkTitle scales it
        // back.
        animation.setFillAfter(true);

        animation.setDuration(300);

        activity.playerDuration.startAnimation(animation);

        activity.musicService.getPlayer().notifyTitleEnlarged();
    }


    public static RepeatMode getRepeatMode(MainActivity activity) { return activity.repeatMode; }


    public static RelativeLayout getCollapsedBar(MainActivity activity) { return activity.collapsedBar; }


    public static void seekBy(MainActivity activity, int startX, int currentX, float startPercent, int startProgress, int startTime) {

        activity.seekBy(startX, currentX, startPercent, startProgress, startTime);
    }

    public static void postProgress(MainActivity activity, float percent) {

        activity.postProgress(percent);
    }

    public static void postTitle(MainActivity activity, String title) {

        activity.postTitle(title);
    }


    /**
     * Returns the mode it was given, so a caller can assign and use it in one expression. The
     * value is only saved to preferences in onStop.
     */
    public static ShuffleMode setShuffleMode(MainActivity activity, ShuffleMode shuffleMode) {

        activity.shuffleMode = shuffleMode;

        return shuffleMode;
    }


    public static RepeatMode setRepeatMode(MainActivity activity, RepeatMode repeatMode) {

        activity.repeatMode = repeatMode;

        return repeatMode;
    }

    public static ShuffleMode getShuffleMode(MainActivity activity) { return activity.shuffleMode; }

    public static HashMap getCacheMap(MainActivity activity) {return activity.cacheMap; }

    /**
     * Replaces the map reference and returns the argument. getCacheMapValue and getCacheMap both
     * read this field.
     */
    public static HashMap setCacheMap(MainActivity activity, HashMap cacheMap) {

        activity.cacheMap = cacheMap;

        return cacheMap;
    }

    /**
     * Clears longPressed so flings skip tracks again and restores the normal typeface. It scales
     * the time text back from 1.5× to 1× and notifies the player.
     */
    public static void shrinkTitle(MainActivity activity) {

        activity.longPressed = false;

        activity.playerDuration.setTypeface(FontUtils.getTypeface(activity, false));

        ScaleAnimation scale = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        AnimationSet animation = new AnimationSet(true);

        animation.addAnimation(scale);

        animation.setFillAfter(true);

        animation.setDuration(300);

        activity.playerDuration.startAnimation(animation);

        activity.musicService.getPlayer().notifyTitleShrunk();
    }

    public static boolean isPlayingNow(MainActivity activity) { return activity.isMediaPlaying(); }

    public static void playNextTrack(MainActivity activity) {

        activity.musicService.getPlayer().playNextTrack();
    }


    /**
     * When audio is about to become noisy, for example when headphones are unplugged, and
     * "pref_key_suspend_play" is on, a local "com.callaza.PAUSE_PLAYER" broadcast is sent. Any
     * other action is ignored.
     */
    public static class MusicIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if(action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

                boolean shouldStop = prefs.getBoolean("pref_key_suspend_play", false);

                if(shouldStop) {

                    Intent pauseIntent = new Intent("com.callaza.PAUSE_PLAYER");

                    LocalBroadcastManager.getInstance( context ).sendBroadcast(pauseIntent);
                }
            }
        }
    }


    /**
     * Builds a new list in which every item whose pageType equals which is replaced by to, keeping
     * order and length. It then swaps the list into the adapter and tells the adapter its data
     * changed.
     */
    public void replaceQueueItem(PageType which, Track to) {

        MainPagerAdapter adapter = pagerAdapter;

        ArrayList<Track> replaced = new ArrayList<>();

        for (Track track : adapter.items) {

            if (track.pageType == which) {

                // Reassigning the loop variable does not touch adapter.items. Only the list being
                // built gets the replacement, and every match gets the same Track object.
                track = to;
            }

            replaced.add(track);
        }

        // The list is replaced before notifyDataSetChanged, so the adapter reads the new items
        // when it refreshes.
        adapter.items = replaced;

        adapter.notifyDataSetChanged();
    }

}
