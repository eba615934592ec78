package app.allsongs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.callaza.horizon.ui.allsongs.AllSongsFragment;
import com.callaza.horizon.views.CustomTextView;
import com.callaza.impulse.free.R;

import app.platform.helpers.AudioDelayPreferenceListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Opens the sort dialog. It offers a single-choice list built from the sort_type string array with
 * the current sortIndex checked, and a SortDialogClickListener applies each pick as soon as it is
 * tapped. The Done button only dismisses the dialog, and the dialog is shown through
 * showWithBackground with a gradient drawable.
 */
public final class SortButtonClickListener implements View.OnClickListener {
    public final AllSongsFragment fragment;

    public SortButtonClickListener(AllSongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // mContext must be set; otherwise an uninitialized-property exception ends the click
        // before any dialog is built.
        Context context = this.fragment.mContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        TextView title = new CustomTextView(context);
        title.setTextSize(21.0f);
        title.setPadding(30, 20, 0, 0);
        title.setText(R.string.sort_dialog_title);
        Context activity = this.fragment.requireActivity();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.sort_dialog_title);
        // Each row's position here is the which value that SortDialogClickListener switches on, so
        // the order must match its cases 0 to 3.
        CharSequence[] sortTypes = activity.getResources().getTextArray(R.array.sort_type);
        SortDialogClickListener sortListener = new SortDialogClickListener(this.fragment);
        // Checks the row picked last time.
        alertDialogBuilder.setSingleChoiceItems(sortTypes, this.fragment.sortIndex, sortListener);
        alertDialogBuilder.setPositiveButton("Done", DialogButtonClickListener.DISMISS);
        AlertDialog dialog = alertDialogBuilder.create();
        AudioDelayPreferenceListener.showWithBackground(dialog, R.drawable.grad5);
    }
}
