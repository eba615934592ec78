/*
 * Toggles shuffle in two places: the activity's shuffle mode and icon, then the service's own
 * mode. The service's new mode is saved to shared preferences, and the service then updates its
 * indices from the current track and preloads adjacent tracks.
 */
package app.home.listeners;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.callaza.horizon.services.MusicService;
import com.callaza.horizon.ui.home.NewHomeActivity;

import enums.EnumOrdinals;
import app.media.ViewModelUtilsKt;

/**
 * Listener for the shuffle button.
 * Toggles the shuffle mode and updates the corresponding icon.
 */
public final class ShuffleClickListener implements View.OnClickListener {
    public final NewHomeActivity activity;
    public final ImageView shuffleIcon;

    public ShuffleClickListener(NewHomeActivity activity, ImageView shuffleIcon) {
        this.activity = activity;
        this.shuffleIcon = shuffleIcon;
    }

    @Override
    public final void onClick(View v) {

        // Toggle between the two shuffle modes.
        int mode = this.activity.shuffleMode;
        // Zero marks an uninitialized mode, so the click throws instead of toggling.
        if (mode == 0) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mShuffle");
            throw null;
        }

        // The stored mode's ordinal picks the branch. Ordinal 0 sets mode 2 at full opacity,
        // ordinal 1 sets mode 1 at 0.3, and any other ordinal leaves the mode and icon as they
        // were.
        int ordinal = EnumOrdinals.ordinal(mode);
        if (ordinal == 0) {
            this.shuffleIcon.setAlpha(1.0f);
            this.activity.shuffleMode = 2;
        } else if (ordinal == 1) {
            this.shuffleIcon.setAlpha(0.3f);
            this.activity.shuffleMode = 1;
        }

        // Update the service state.
        MusicService musicService = this.activity.musicService;
        if (musicService != null) {
            // Toggle state in service
            if (musicService.shuffleMode == 2) {
                musicService.shuffleMode = 1;
            } else {
                musicService.shuffleMode = 2;
                musicService.rebuildShuffleOrder();
            }

            // Save preference
            SharedPreferences preferences = musicService.preferences;
            // A null preferences object throws after the service mode has already changed, so
            // nothing is saved and the indices are not updated.
            if (preferences == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSharedPreferences");
                throw null;
            }
            SharedPreferences.Editor editor = preferences.edit();
            // The preference stores the mapped value of the mode, not the raw mode.
            editor.putInt("pref_shuffle", ViewModelUtilsKt.mapValue(musicService.shuffleMode)).apply();
            // Runs only after the mode and the preference are set, so the indices are recomputed
            // from the current index under the new mode.
            musicService.updateIndices(musicService.currentIndex);
            musicService.preloadAdjacentTracks();
        }
    }
}
