/*
 * Click handler shared by two activities, chosen by kind. A kind of 0 expects target to be a
 * SkinsActivity and opens a chooser for picking an image from external storage. Any other value
 * expects a NewHomeActivity and sends a HomeEvent.Click to its view model. The constructor accepts
 * any BaseActivity, so a mismatched kind only fails at the cast when clicked.
 */
package app.ui.helpers;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.callaza.horizon.ui.SkinsActivity;
import com.callaza.horizon.ui.home.HomeViewModel;
import com.callaza.horizon.ui.home.NewHomeActivity;

import app.base.BaseActivity;
import events.HomeEvent;

public final class SkinsOrHomeClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public SkinsOrHomeClickListener(BaseActivity activity, int kind) {
        this.kind = kind;
        this.target = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                {
                    ComponentActivity activity = (SkinsActivity) this.target;
                    // The picked image returns to the activity's onActivityResult under request
                    // code 1.
                    activity.startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture"), 1);
                    return;
                }
            default:
                {
                    NewHomeActivity activity = (NewHomeActivity) this.target;
                    HomeViewModel model = activity.getViewModel();
                    HomeEvent.Click event = new HomeEvent.Click();
                    model.sendEvent(event);
                    return;
                }
        }
    }
}
