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

/**
 * Shared click handler: type 0 expects a NowPlayingFragment and opens the save playlist dialog;
 * any other type expects an AllSongsFragment and swaps the ray menu for the search box.
 */
public final class NowPlayingMenuClickListener implements View.OnClickListener {

    public final Object target;
    public final int type;

    public NowPlayingMenuClickListener(Fragment fragment, int i) {
        this.type = i;
        this.target = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                NowPlayingFragment nowPlayingFragment = (NowPlayingFragment) this.target;
                NowPlayingFragment.Companion companion = NowPlayingFragment.Companion;
                Intrinsics.checkNotNullParameter(nowPlayingFragment, "this$0");
                CustomTextView customTextView = new CustomTextView(nowPlayingFragment.requireContext());
                customTextView.setTextSize(21.0F);
                customTextView.setPadding(30, 20, 0, 0);
                customTextView.setText(R.string.save_playlist_as);
                AlertDialog.Builder builder = new AlertDialog.Builder(nowPlayingFragment.requireContext());
                EditText editText = new EditText(nowPlayingFragment.requireContext());
                builder.setView(editText);
                builder.setCustomTitle(customTextView);
                NowPlayingSaveListener nowPlayingSaveListener = new NowPlayingSaveListener(editText, nowPlayingFragment);
                // The typed name is validated only when Ok is pressed, inside
                // NowPlayingSaveListener.
                builder.setPositiveButton((CharSequence) "Ok", nowPlayingSaveListener);
                NowPlayingCancelListener nowPlayingCancelListener = NowPlayingCancelListener.INSTANCE;
                builder.setNegativeButton((CharSequence) "Cancel", nowPlayingCancelListener);
                Dialog dialog = builder.create();
                // getWindow is non-null only after create, so the background is set between create
                // and show.
                Window window = dialog.getWindow();
                Intrinsics.checkNotNull((Object) window);
                window.setBackgroundDrawableResource(R.drawable.grad5);
                dialog.show();
                break;
            default:
                AllSongsFragment allSongsFragment = (AllSongsFragment) this.target;
                int defaultIndex = AllSongsFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(allSongsFragment, "this$0");
                // The ray menu fades out while the search box fades in, the fade-in delayed by 300
                // ms so the two mostly run one after the other; the listeners handle visibility
                // once each ends.
                Animation animation = MusicUtils.fadeInAnimation();
                Animation animation2 = MusicUtils.fadeOutAnimation();
                animation2.setAnimationListener(new HideRelativeLayoutAfterFadeListener(allSongsFragment));
                animation.setAnimationListener(new ShowListLayoutListener(allSongsFragment));
                animation.setStartOffset(300L);
                RelativeLayout relativeLayout = allSongsFragment.rayMenu;
                Intrinsics.checkNotNull((Object) relativeLayout);
                // Clear any running animation first so a repeated tap restarts cleanly instead of
                // stacking animations.
                relativeLayout.clearAnimation();
                RelativeLayout relativeLayout2 = allSongsFragment.rayMenu;
                Intrinsics.checkNotNull((Object) relativeLayout2);
                relativeLayout2.setAnimation(animation2);
                LinearLayout linearLayout = allSongsFragment.searchBoxHolder;
                Intrinsics.checkNotNull((Object) linearLayout);
                linearLayout.clearAnimation();
                LinearLayout linearLayout2 = allSongsFragment.searchBoxHolder;
                Intrinsics.checkNotNull((Object) linearLayout2);
                linearLayout2.setAnimation(animation);

                break;
        }
    }
}
