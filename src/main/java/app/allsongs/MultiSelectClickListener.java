/*
 * Starts multi-select mode on the song list. With at least one song, it makes the adapter's
 * selection state selectable and redraws its holders. It then shows a toast and swaps the floating
 * menu for the multi-select option bar, using a fade-out and a delayed fade-in whose listeners
 * hide and show the two layouts. With no adapter or an empty list, it only shows a no-songs toast.
 */
package app.allsongs;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callaza.horizon.ui.allsongs.AllSongsFragment;

import selection.SelectionState;

import app.media2.MusicUtils;

import ui.adapters.AllSongsAdapter;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public final class MultiSelectClickListener implements View.OnClickListener {
    public final AllSongsFragment fragment;

    public MultiSelectClickListener(AllSongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Collection songList = null;
        AllSongsAdapter songAdapter = this.fragment.songAdapter;
        if (songAdapter != null) {
            songList = songAdapter.songs;
        }
        // A null adapter or null list is treated the same as an empty one.
        if (!(songList == null || songList.isEmpty())) {
            AllSongsAdapter adapter = this.fragment.songAdapter;
            if (adapter != null) {
                SelectionState selectionState = adapter.selectionHelper;
                selectionState.setSelectable(true);
                selectionState.refreshAllHolders();
            }
            AllSongsFragment allSongsFragment = this.fragment;
            Context context = allSongsFragment.mContext;
            // mContext is a late-initialised property; reading it unset throws an
            // uninitialized-property exception, not a null pointer.
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            Toast.makeText(context, "Multiselect Initiated", Toast.LENGTH_SHORT).show();
            Animation fadeIn = MusicUtils.fadeInAnimation();
            Animation fadeOut = MusicUtils.fadeOutAnimation();
            fadeOut.setAnimationListener(new HideRelativeLayoutListener(allSongsFragment));
            fadeIn.setAnimationListener(new ShowLinearLayoutListener(allSongsFragment));
            // The fade-in waits 300 ms after it begins, so the option bar shows up only after a
            // pause while the menu fades.
            fadeIn.setStartOffset(300L);
            LinearLayout optionHolder = allSongsFragment.multiselectOptionHolder;
            Intrinsics.checkNotNull(optionHolder);
            // Running animations on both views are cleared before the new ones are set, so a
            // repeated tap restarts the swap.
            optionHolder.clearAnimation();
            RelativeLayout rayMenu = allSongsFragment.rayMenu;
            Intrinsics.checkNotNull(rayMenu);
            rayMenu.clearAnimation();
            rayMenu.setAnimation(fadeOut);
            optionHolder.setAnimation(fadeIn);
            return;
        }
        Context context = this.fragment.mContext;
        if (context != null) {
            Toast.makeText(context, "No Songs Found", Toast.LENGTH_SHORT).show();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
    }
}
