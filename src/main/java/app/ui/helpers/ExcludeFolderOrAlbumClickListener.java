/*
 * One click handler shared by two screens, chosen by kind. A kind of 0 expects target to be an
 * ExcludeFolderActivity and dispatches a back press. Any other value expects an AlbumsFragment and
 * opens a chooser for picking an image from external storage. A target of the wrong type for its
 * kind fails the cast at click time.
 */
package app.ui.helpers;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import com.callaza.horizon.ui.ExcludeFolderActivity;
import com.callaza.horizon.ui.album.AlbumsFragment;

public final class ExcludeFolderOrAlbumClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ExcludeFolderOrAlbumClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                {
                    ComponentActivity activity = (ExcludeFolderActivity) this.target;
                    activity.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
            default:
                {
                    Fragment fragment = (AlbumsFragment) this.target;
                    // The pick result comes back to the fragment's onActivityResult under request
                    // code 101.
                    fragment.startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Artwork"), 101);
                    return;
                }
        }
    }
}
