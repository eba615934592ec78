/*
 * Select-all checkbox handler for SelectSongFragment. On each click it sets every entry of the
 * adapter's checkedStates to the checkbox's current state and refreshes the list. Nothing happens
 * while the fragment has no adapter.
 */
package app.ui.helpers;

import android.view.View;
import android.widget.CheckBox;

import com.callaza.horizon.ui.SelectSongFragment;

import ui.adapters.SongSelectAdapter;

import java.util.Collections;

public final class SelectAllCheckListener implements View.OnClickListener {

    public final CheckBox checkBox;
    public final SelectSongFragment fragment;

    public SelectAllCheckListener(CheckBox checkBox, SelectSongFragment selectSongFragment) {
        this.checkBox = checkBox;
        this.fragment = selectSongFragment;
    }

    @Override
    public final void onClick(View view) {
        // A CheckBox toggles itself before its click listener runs, so isChecked() already shows
        // the new state.
        if (checkBox.isChecked()) {
            SongSelectAdapter adapter = fragment.adapter;
            if (adapter != null) {
                Collections.fill(adapter.checkedStates, Boolean.TRUE);
                adapter.notifyDataSetChanged();
            }
        } else {
            SongSelectAdapter adapter = fragment.adapter;
            if (adapter != null) {
                Collections.fill(adapter.checkedStates, Boolean.FALSE);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
