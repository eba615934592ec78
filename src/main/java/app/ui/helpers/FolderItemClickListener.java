package app.ui.helpers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.callaza.horizon.ui.FolderFragment;

import app.media.AudioFileFilter;
import app.model.IndexedItem;
import app.model.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Opens a folder row, or plays the tapped file together with the audio files around it in the
 * current list.
 */
public final class FolderItemClickListener implements AdapterView.OnItemClickListener {

    public final FolderFragment fragment;

    public FolderItemClickListener(FolderFragment folderFragment) {
        this.fragment = folderFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        int i = 0;
        // Once any row is opened, the list no longer shows the storage roots.
        fragment.atRoot = false;
        String absolutePath = fragment.fileList.get(position).getAbsolutePath();
        String rootSd = fragment.rootSd;
        File file;
        // Storage roots are opened by their own path, anything else relative to the current folder
        if (!absolutePath.equals(rootSd)
                && !absolutePath.equals(fragment.getExternalPath())) {
            File currentDir = fragment.currentDir;
            String name = fragment.fileList.get(position).getName();
            file = new File(currentDir, name);
        } else {
            file = fragment.fileList.get(position);
        }
        // A folder is listed again with audio files only. Entries show only if fileEntries knows
        // their path and their display path is not excluded; a folder that can't be listed shows
        // empty.
        if (!file.isFile()) {
            fragment.currentDir = file;
            File[] files = file.listFiles(new AudioFileFilter());
            fragment.fileList.clear();
            int length = files == null ? 0 : files.length;
            for (; i < length; i++) {
                String path = files[i].getAbsolutePath();
                Map fileEntries = fragment.getFolderMap();
                if (fileEntries.containsKey(path)) {
                    Set<String> excludedPaths = fragment.getExcludedFolders();
                    if (!excludedPaths.contains(fragment.toDisplayPath(path))) {
                        fragment.fileList.add(files[i]);
                    }
                }
            }
            fragment.sortFiles();
            TextView pathText = fragment.getPathView();
            pathText.setText(fragment.toDisplayPath(String.valueOf(fragment.currentDir)));
            ArrayAdapter adapter = fragment.getFolderAdapter();
            adapter.notifyDataSetChanged();
        } else {
            // position starts as an index into the whole list and ends as the index of the tapped
            // file among the playable files.
            ArrayList<Song> songs = new ArrayList<>();
            int tapped = position;
            int size = fragment.fileList.size();
            for (int j = 0; j < size; j++) {
                File entry = fragment.fileList.get(j);
                if (!entry.isFile()) {
                    // Folders are listed before files, so they don't count for the play position
                    position--;
                } else {
                    Map fileEntries = fragment.getFolderMap();
                    Object item = fileEntries.get(entry.getAbsolutePath());
                    Song song = ((IndexedItem) item).song;
                    if (song != null) {
                        songs.add(song);
                    } else if (j < tapped) {
                        // A file without a song before the tapped one doesn't count either
                        position--;
                    }
                }
            }
            // If nothing in the folder resolves to a song, a toast is shown instead of starting
            // playback.
            if (songs.size() == 0) {
                Toast.makeText(fragment.getMContext(), "Unable to play this file", Toast.LENGTH_SHORT).show();
            } else {
                fragment.getViewModel().playSongs(songs, position);
            }
        }
    }
}
