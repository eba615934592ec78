/*
 * Handles taps for two screens, chosen by type: 0 opens a save-playlist prompt on the now playing
 * screen, and any other value swaps the all songs screen's menu for its search box with
 * animations. For type 0 the prompt's Ok button hands the typed text to NowPlayingSaveListener,
 * which validates it and creates the playlist. For other types a fade-out runs on the menu layout
 * and a delayed fade-in runs on the search box holder, each with a listener that receives the
 * fragment. The target must be the fragment type that its type value expects, or the cast throws
 * ClassCastException.
 */
package app.media;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.allsongs.HideRelativeLayoutAfterFadeListener;
import app.allsongs.ShowListLayoutListener;
import app.media2.MusicUtils;

import com.callaza.horizon.NowPlayingFragment;
import com.callaza.horizon.ui.allsongs.AllSongsFragment;
import com.callaza.horizon.views.CustomTextView;
import com.callaza.impulse.free.R;

import kotlin.jvm.internal.Intrinsics;

public final class NowPlayingMenuClickListener implements View.OnClickListener {

    public final Object target;
    /**
     * 0 means target is a NowPlayingFragment; any other value means it is an AllSongsFragment.
     */
    public final int type;

    public NowPlayingMenuClickListener(Fragment fragment, int type) {
        this.type = type;
        this.target = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                NowPlayingFragment nowPlayingFragment = (NowPlayingFragment) this.target;
                CustomTextView customTextView = new CustomTextView(nowPlayingFragment.requireContext());
                customTextView.setTextSize(21.0F);
                customTextView.setPadding(30, 20, 0, 0);
                customTextView.setText(R.string.save_playlist_as);
                AlertDialog.Builder builder = new AlertDialog.Builder(nowPlayingFragment.requireContext());
                // The same EditText goes into the dialog and into the Ok listener, which reads the
                // typed name from it when Ok is pressed.
                EditText editText = new EditText(nowPlayingFragment.requireContext());
                builder.setView(editText);
                builder.setCustomTitle(customTextView);
                builder.setPositiveButton("Ok", new NowPlayingSaveListener(editText, nowPlayingFragment));
                builder.setNegativeButton("Cancel", NowPlayingCancelListener.INSTANCE);
                Dialog dialog = builder.create();
                // The window exists once create has run, and its background is set before show so
                // the dialog first appears with the grad5 drawable.
                Window window = dialog.getWindow();
                Intrinsics.checkNotNull(window);
                window.setBackgroundDrawableResource(R.drawable.grad5);
                dialog.show();
                break;
            default:
                AllSongsFragment allSongsFragment = (AllSongsFragment) this.target;
                Animation fadeIn = MusicUtils.fadeInAnimation();
                Animation fadeOut = MusicUtils.fadeOutAnimation();
                // Both animation listeners get the fragment so they can act on its views at their
                // animation events.
                fadeOut.setAnimationListener(new HideRelativeLayoutAfterFadeListener(allSongsFragment));
                fadeIn.setAnimationListener(new ShowListLayoutListener(allSongsFragment));
                // The fade-in starts 300 ms after it is set to begin, so the search box starts
                // appearing later than the menu starts fading.
                fadeIn.setStartOffset(300L);
                RelativeLayout rayMenu = allSongsFragment.rayMenu;
                Intrinsics.checkNotNull(rayMenu);
                // clearAnimation removes any animation still attached from an earlier tap before
                // the new fade is set.
                rayMenu.clearAnimation();
                rayMenu.setAnimation(fadeOut);
                LinearLayout searchBoxHolder = allSongsFragment.searchBoxHolder;
                Intrinsics.checkNotNull(searchBoxHolder);
                searchBoxHolder.clearAnimation();
                searchBoxHolder.setAnimation(fadeIn);
                break;
        }
    }
}
