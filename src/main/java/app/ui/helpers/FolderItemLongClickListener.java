/*
 * Long-press handler for the folder list. Entries other than rootSd and the external path open the
 * picker menu anchored at the pressed row and record the row in mSelectedRow.
 */
package app.ui.helpers;

import android.view.View;
import android.widget.AdapterView;

import com.callaza.horizon.ui.FolderFragment;

import app.ui.menu.QuickActionMenu;

import java.io.File;

public final class FolderItemLongClickListener implements AdapterView.OnItemLongClickListener {

    public final FolderFragment fragment;

    public FolderItemLongClickListener(FolderFragment folderFragment) {
        this.fragment = folderFragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        File file = fragment.fileList.get(position);
        String absolutePath = file.getAbsolutePath();
        String rootSd = fragment.rootSd;
        if (!absolutePath.equals(rootSd) && !absolutePath.equals(fragment.getExternalPath())) {
            QuickActionMenu menu = fragment.getPickerMenu();
            menu.show(view);
            fragment.mSelectedRow = position;
        }
        // Returns true even for the two storage roots, so every long press is consumed.
        return true;
    }
}
