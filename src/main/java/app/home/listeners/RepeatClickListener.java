/*
 * Handles the repeat button by advancing the activity's repeat mode and icon, then separately
 * advancing the service's own repeat mode and the looping flags on its three media players. The
 * two cycles are independent: the switch reads the activity's repeatMode and the service block
 * reads the service's, so they only stay in step if both started on the same value.
 */
package app.home.listeners;

import android.view.View;
import android.widget.ImageView;

import com.callaza.horizon.services.MusicService;
import com.callaza.horizon.ui.home.NewHomeActivity;
import com.callaza.impulse.free.R;

/**
 * Listener for the repeat button.
 * Cycles through the repeat modes and updates the icon and service.
 */
public final class RepeatClickListener implements View.OnClickListener {
    public final NewHomeActivity activity;
    public final ImageView repeatIcon;

    public RepeatClickListener(NewHomeActivity activity, ImageView repeatIcon) {
        this.activity = activity;
        this.repeatIcon = repeatIcon;
    }

    @Override
    public final void onClick(View v) {

        // Cycle through repeat modes in the UI: 1 -> 2 -> 3 -> 1
        switch (this.activity.repeatMode) {
            // Zero is treated as an uninitialized mode, so the click throws instead of cycling.
            case 0:
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mRepeat");
                throw null;

            // For example, mode 1 becomes 2 and the icon shows the repeat-one drawable at half
            // opacity.
            case 1:
                this.activity.repeatMode = 2;
                this.repeatIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_repeat_one_white_36dp));
                this.repeatIcon.setContentDescription(this.activity.getString(R.string.repeat_all_description));
                this.repeatIcon.setAlpha(0.5f);
                break;

            case 2:
                this.activity.repeatMode = 3;
                this.repeatIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_repeat_white_36dp));
                this.repeatIcon.setContentDescription(this.activity.getString(R.string.repeat_off_description));
                this.repeatIcon.setAlpha(1.0f);
                break;

            // Returning to 1 keeps whatever drawable is showing, so only the 0.3 alpha and the
            // description mark this mode.
            case 3:
                this.activity.repeatMode = 1;
                this.repeatIcon.setAlpha(0.3f);
                this.repeatIcon.setContentDescription(this.activity.getString(R.string.repeat_one_description));
                break;
        }

        // Update the service state.
        MusicService musicService = this.activity.musicService;
        // Without a service, only the icon and the activity's mode change.
        if (musicService != null) {
            // Each repeatMode assignment comes before its setLooping calls, so if a player throws
            // IllegalStateException the new mode is kept while some looping flags may be left
            // unchanged.
            try {
                // The service cycles 1 to 2 by looping all three players, and 2 to 3 by clearing
                // looping.
                if (musicService.repeatMode == 1) {
                    // Loop every player, so the song that next or previous brings loops too.
                    musicService.repeatMode = 2;
                    musicService.mediaPlayer1.setLooping(true);
                    musicService.mediaPlayer2.setLooping(true);
                    musicService.mediaPlayer3.setLooping(true);

                } else if (musicService.repeatMode == 2) {
                    musicService.repeatMode = 3;
                    // The active player is cleared along with the three player fields.
                    musicService.getActivePlayer().setLooping(false);
                    musicService.mediaPlayer1.setLooping(false);
                    musicService.mediaPlayer2.setLooping(false);
                    musicService.mediaPlayer3.setLooping(false);

                } else {
                    // Any value other than 1 or 2, including 3, resets to 1 with looping off.
                    musicService.repeatMode = 1;
                    musicService.mediaPlayer1.setLooping(false);
                    musicService.mediaPlayer2.setLooping(false);
                    musicService.mediaPlayer3.setLooping(false);
                }

            } catch (IllegalStateException e) {
                // Ignored: a player may be in an invalid state.
            }
        }
    }
}
