/*
 * Lists the folders stored under the excluded-folders preference and lets the user remove them one
 * at a time. onCreate copies the stored string set into the excludedFolders list, and
 * FolderAdapter draws one row per list entry. Each row's remove button deletes its entry from that
 * list, updates the view and writes the whole remaining list back under the same key. The list,
 * adapter, empty message and preferences are shared fields used by both the activity and the
 * nested row classes.
 */
package com.callaza.horizon;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.core.base.BaseActivity;
import app.core.base.ExcludeFolderAdListener;
import app.core.base.ExcludeFolderAdThread;
import app.core.base.ExcludeFolderBackListener;

import com.callaza.horizon.views.CustomTextView;
import com.callaza.impulse.free.R;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ExcludeFolderActivity extends BaseActivity {

    public ImageView backButton;
    public RecyclerView folderList;
    public ArrayList<String> excludedFolders;
    public FolderAdapter adapter;
    public CustomTextView emptyMessage;
    public SharedPreferences preferences;


    @Override
    public void onResume() {
        super.onResume();

        applySkin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_exclude_folder);

        ImageLoader.getInstance();

        backButton = findViewById(R.id.ivBack);
        // background is inherited from BaseActivity and is assigned here, before onResume calls
        // applySkin.
        background = findViewById(R.id.exclude_folder_background);


        folderList = findViewById(R.id.rvExcludedFolders);
        emptyMessage = findViewById(R.id.excludeFolderMsg);

        excludedFolders = new ArrayList<>();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The empty default set means a first visit shows no rows instead of failing on null; rows
        // keep the set's iteration order and are not sorted.
        Set<String> excludedFoldersSet = preferences.getStringSet("com.callaza.EXCLUDED_FOLDERS_KEY", new HashSet<String>());

        for (String folderPath : excludedFoldersSet) {
            excludedFolders.add(folderPath);
        }

        // With no entries the message keeps whatever visibility the layout gives it.
        if (excludedFolders.size() > 0) {
            emptyMessage.setVisibility(View.INVISIBLE);
        }

        adapter = new FolderAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        folderList.setLayoutManager(layoutManager);

        folderList.setAdapter(adapter);

        backButton.setOnClickListener(new ExcludeFolderBackListener(this));

        AdView bottomAdView = findViewById(R.id.bottom_adView);

        bottomAdView.setAdListener(new ExcludeFolderAdListener(this, bottomAdView));

        new ExcludeFolderAdThread(this, bottomAdView).start();
    }



    /**
     * Reads excludedFolders at bind time, so every change to that list must be followed by a
     * notify call on this adapter.
     */
    class FolderAdapter extends RecyclerView.Adapter {

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(ExcludeFolderActivity.this).inflate(R.layout.exclude_folder_row, parent, false);

            return new FolderViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FolderViewHolder folderHolder = (FolderViewHolder) holder;
            String path = excludedFolders.get(position);

            // The name is the text after the last slash, so "/storage/Music/Rec" gives "Rec"; a
            // path with no slash gives lastIndexOf -1 and so the whole string.
            String folderName = path.substring(path.lastIndexOf("/") + 1);
            String folderPath;

            folderPath = path;

            // Only one leading slash is dropped, so "/storage/Music/Rec" is shown as
            // "storage/Music/Rec".
            if (folderPath.startsWith("/")) {
                folderPath = path.substring(1);
            }

            folderHolder.folderPath.setText(folderPath);
            folderHolder.folderName.setText(folderName);
        }

        @Override
        public int getItemCount() {
            return excludedFolders.size();
        }

        class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView removeButton;
            public CustomTextView folderName;
            public CustomTextView folderPath;

            public FolderViewHolder(View itemView) {
                super(itemView);

                ImageView iconView = itemView.findViewById(R.id.folder_icon);

                folderName = itemView.findViewById(R.id.folder_name);
                folderName.setSelected(true);

                folderPath = itemView.findViewById(R.id.folder_path);

                removeButton = itemView.findViewById(R.id.remove);

                removeButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // A second tap before the layout settles finds the row already gone.
                if (position == RecyclerView.NO_POSITION) return;

                // The adapter position is used as the list index, so the removed entry matches the
                // tapped row even after earlier removals.
                excludedFolders.remove(position);

                adapter.notifyItemRemoved(position);

                // A fresh set is built from the remaining list and saved whole, so the stored
                // value always matches the list; any duplicate entries collapse into one here.
                Set<String> exclFolders = new HashSet<>();

                for (int i = 0; i < excludedFolders.size(); i++) {
                    exclFolders.add(excludedFolders.get(i));
                }

                // Removing the last folder shows the empty message again, the counterpart of
                // hiding it in onCreate.
                if (excludedFolders.size() == 0) {
                    emptyMessage.setVisibility(View.VISIBLE);
                }

                preferences.edit().putStringSet("com.callaza.EXCLUDED_FOLDERS_KEY", exclFolders).apply();
            }
        }
    }

}
