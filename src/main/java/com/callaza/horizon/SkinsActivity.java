/*
 * Shows a three-column grid of skins, 14 built-in drawables first and then images the user picked,
 * and records the chosen one as a grid position under "selected.skin". User image paths live in
 * skinPaths, which is kept sorted so it can be binary-searched; it is loaded from the "skins"
 * preference in onCreate and written back by saveSkins after each addition and in onStop. Because
 * the selection is a position, adding an image can shift a selected user skin, and the adapter
 * maps positions 14 and up to skinPaths at position minus 14.
 */
package com.callaza.horizon;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertController;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.core.base.BaseActivity;
import app.core.base.SkinCancelListener;
import app.core.base.SkinDeleteListener;
import app.core.base.SkinsAdListener;
import app.core.base.SkinsAdThread;
import app.core.base.SkinsBackListener;
import app.core.base.SkinsUploadListener;
import app.core.base.util.FontUtils;

import com.callaza.impulse.free.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class SkinsActivity extends BaseActivity {

    public ArrayList<String> skinPaths;
    public RecyclerView skinsList;
    public StaggeredGridLayoutManager layoutManager;
    public ImageView backButton;
    public ImageView uploadButton;
    public ImageLoader imageLoader;
    public SharedPreferences preferences;
    public SkinAdapter adapter;

    /**
     * Saves the user image paths as a set, so duplicate paths collapse; the list is kept sorted,
     * the order the set is read back in.
     */
    public void saveSkins() {
        // The set is rebuilt from the whole list, so the stored value matches skinPaths exactly.
        Set<String> skins = new HashSet<>();

        for (int i = 0; i < skinPaths.size(); i++) {
            skins.add(skinPaths.get(i));
        }

        preferences.edit().putStringSet("skins", skins).apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick is handled; a cancelled pick leaves the list and the selection
        // unchanged.
        if (resultCode == RESULT_OK) {
            // Get the Image from data

            Uri selectedImage = data.getData();
            // The media store's DATA column holds the image's file path, which the grid later
            // checks with File.exists and loads.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // Move to first row
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // Images with no row or no file path in the media store are skipped.
                    String imgPath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;

                    if (imgPath != null) {

                        // Inserted in sorted order; a selected user skin after it moves one on.
                        int index = Collections.binarySearch(skinPaths, imgPath);
                        // binarySearch needs skinPaths sorted, which onCreate and this insertion
                        // keep; a missing path returns -(insertion point) - 1, so -2 becomes 1,
                        // while an existing path returns its own index and the copy is placed
                        // beside it, collapsing when saved.
                        index = index < 0 ? -index - 1 : index;
                        skinPaths.add(index, imgPath);
                        int selected = preferences.getInt("selected.skin", -1);
                        // Example: with ["/a.jpg", "/c.jpg"] and "/b.jpg" picked, index is 1, so a
                        // selection of 15 ("/c.jpg") becomes 16, while 14 ("/a.jpg") and the
                        // built-ins below 14 stay.
                        if (selected >= 14 + index) preferences.edit().putInt("selected.skin", selected + 1).apply();

                        // Refreshes the entire grid, because the new image may move other items.
                        adapter.notifyDataSetChanged();

                        saveSkins();
                    }
                } finally {
                    cursor.close();
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skins);

        /*
         * Setting the background image for the activity
         */
        background = findViewById(R.id.background_image_skins);

        imageLoader = ImageLoader.getInstance();

        // Initializes the shared loader only if no earlier code has, since the adapter's
        // displayImage calls need it.
        if (!imageLoader.isInited())
            FontUtils.initImageLoader(getApplicationContext());

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Stored paths are read in sorted order; those whose file no longer exists are dropped
        // while loading, so later indices count only surviving files.
        Set<String> skins = preferences.getStringSet("skins", null);
        skinPaths = new ArrayList<>();

        if (skins != null) {

            // TreeSet gives natural string order, which the binarySearch in onActivityResult
            // relies on.
            for (String skin : new TreeSet<>(skins)) {
                if (skin != null && (new File(skin).exists())) {
                    skinPaths.add(skin);
                }
            }
        }

        applySkin();

        // Three columns; getItemCount always includes the 14 built-ins, so the grid is never
        // empty.
        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

        skinsList = findViewById(R.id.skins_recycler_view);

        backButton = findViewById(R.id.skins_back_button);
        backButton.setOnClickListener(new SkinsBackListener(this));

        uploadButton = findViewById(R.id.skins_upload);
        uploadButton.setOnClickListener(new SkinsUploadListener(this));

        adapter = new SkinAdapter();

        skinsList.setAdapter(adapter);

        skinsList.setLayoutManager(layoutManager);

        AdView bottomAdView = findViewById(R.id.bottom_adView);

        bottomAdView.setAdListener(new SkinsAdListener(this, bottomAdView));

        new SkinsAdThread(this, bottomAdView).start();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        saveSkins();

        // 10 is only the fallback logged when nothing was ever selected; the adapter's own default
        // is -1.
        Answers.getInstance().logCustom(new CustomEvent("Selected skin: "+preferences.getInt("selected.skin", 10)));
    }

    public class SkinAdapter extends RecyclerView.Adapter {

        @Override
        public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_row, parent, false);

            return new SkinViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SkinViewHolder skinHolder = (SkinViewHolder) holder;

            // Positions 0 to 13 load drawables looked up by name at runtime, position 0 giving
            // "normal1" and 13 giving "normal14".
            if (position < 14) {
                String name = "@drawable/normal" + (position + 1);
                int res = getResources().getIdentifier(name, null, getPackageName());
                Picasso.with(SkinsActivity.this).load(res).resize(160, 213).centerCrop().into(skinHolder.skinImage);
            } else {
                // Position 14 is skinPaths index 0.
                String skin = skinPaths.get(position - 14);

                if ((new File(skin)).exists()) {
                    String path = "file://" + skin;
                    imageLoader.displayImage(path, skinHolder.skinImage);
                } else {
                    // A user image whose file is gone since loading is shown with the built-in
                    // normal10 image instead.
                    int res = getResources().getIdentifier("@drawable/normal10", null, getPackageName());
                    Picasso.with(SkinsActivity.this).load(res).resize(160, 213).centerCrop().into(skinHolder.skinImage);
                }
            }

            // The default -1 matches no position, so with nothing selected no marker shows.
            if (preferences.getInt("selected.skin", -1) == position) {
                skinHolder.selectedMarker.setVisibility(View.VISIBLE);
            } else {
                skinHolder.selectedMarker.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return 14 + skinPaths.size();
        }

        public class SkinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            public FrameLayout imageHolder;
            public ImageView skinImage;
            public ImageView selectedMarker;

            public SkinViewHolder(View v) {
                super(v);

                imageHolder = v.findViewById(R.id.skin_image_holder);
                skinImage = v.findViewById(R.id.skin_image);
                selectedMarker = v.findViewById(R.id.skin_selected);

                imageHolder.setOnClickListener(this);
                imageHolder.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();

                // The adapter position is stored as the selection, so built-in and user skins
                // share one numbering.
                preferences.edit().putInt("selected.skin", position).apply();

                applySkin();

                // Every row is rebound because the previously selected row, wherever it is in the
                // grid, must hide its marker.
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onLongClick(View v) {

                int position = getAdapterPosition();

                // Built-in skins cannot be deleted; for them the long press still returns true, so
                // it is consumed and no click follows.
                if (position >= 14) {

                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                    AlertDialog.Builder builder = new AlertDialog.Builder(SkinsActivity.this);
                    // The dialog is set up through the builder's public params: a title, one
                    // "Delete" item handled by SkinDeleteListener, and a cancel button, both
                    // listeners given this holder.
                    builder.P.mTitle = "Operations";

                    String[] operations = {"Delete"};

                    AlertController.AlertParams params = builder.P;
                    params.mNegativeButtonText = "cancel";
                    params.mNegativeButtonListener = new SkinCancelListener(this);

                    params.mItems = operations;
                    params.mOnClickListener = new SkinDeleteListener(this);

                    Dialog dialog = builder.create();
                    // The window background is replaced with a gradient drawable before the dialog
                    // is shown.
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.grad5);

                    dialog.show();
                }

                return true;
            }
        }
    }
}
