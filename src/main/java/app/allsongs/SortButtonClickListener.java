package app.allsongs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.callaza.horizon.ui.allsongs.AllSongsFragment;
import com.callaza.horizon.views.CustomTextView;
import com.callaza.impulse.free.R;

import app.platform.helpers.AudioDelayPreferenceListener;

import app.ui.helpers.DoneButtonListener;

import l4.Intrinsics;

public final class SortButtonClickListener implements View.OnClickListener {
    public final AllSongsFragment fragment;

    public SortButtonClickListener(AllSongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.f(this.fragment, "this$0");
        Context context = this.fragment.mContext;
        if (context == null) {
            Intrinsics.l("mContext");
            throw null;
        }
        // This title view is configured but never given to the builder; the dialog title comes
        // from the string resource below.
        TextView title = new CustomTextView(context);
        title.setTextSize(21.0f);
        title.setPadding(30, 20, 0, 0);
        title.setText(R.string.sort_dialog_title);
        Context context2 = this.fragment.requireActivity();
        androidx.appcompat.app.d_2.a_2 alertDialogBuilder = new androidx.appcompat.app.d_2.a_2(context2);
        alertDialogBuilder.a.d = alertDialogBuilder.a.a.getText(R.string.sort_dialog_title);
        alertDialogBuilder.a.l = alertDialogBuilder.a.a.getResources().getTextArray(R.array.sort_type);
        alertDialogBuilder.a.n = new SortDialogClickListener(this.fragment);
        // Checks the row picked last time; w true makes the dialog cancelable.
        alertDialogBuilder.a.x = this.fragment.pendingIndex;
        alertDialogBuilder.a.w = true;
        alertDialogBuilder.a.g = "Done";
        alertDialogBuilder.a.h = DoneButtonListener.DONE;
        androidx.appcompat.app.d_2 dialog = alertDialogBuilder.a();
        // Applies the gradient background to the built dialog.
        AudioDelayPreferenceListener.setDialogWindowBackground(dialog, R.drawable.grad5);
    }
}
