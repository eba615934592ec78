/*
 * Shows the logo briefly, makes sure storage permissions are granted, then starts the music
 * library's queries and moves on. After 800 ms it either requests read and write storage access,
 * on Android M and later, or calls startNextScreen directly; the permission result then either
 * calls startNextScreen or shows a dialog offering a retry or quitting. startNextScreen picks the
 * hints screen on the first run and the main screen afterwards, starts async queries for tracks,
 * albums, artists and genres on the shared MusicLibrary, and finishes this activity so back does
 * not return here.
 */
package com.callaza.horizon;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.base.MusicLibrary;
import app.core.base.PermissionQuitListener;
import app.core.base.PermissionRetryListener;
import app.core.base.util.FontUtils;

import com.callaza.horizon.views.CustomTextView;
import com.callaza.impulse.free.R;

import java.util.HashSet;

public class SplashScreen extends Activity {
    public ImageView logoView;
    public int permissionAttempts = 0;

    public void startNextScreen() {
        // The first-run flag lives in a private file named after the package, apart from the
        // default preferences that the application clears on its first launch.
        SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        boolean isFirst = preferences.getBoolean("isFirstRun", true);
        Intent intentLaunch;
        if (isFirst) {
            // The flag is set false before launching, so hints appear only on the first pass
            // through here.
            preferences.edit().putBoolean("isFirstRun", false).apply();
            intentLaunch = new Intent(SplashScreen.this, Hints.class);
            //Indicate that the hints activity is shown at app start
            intentLaunch.putExtra("appStart", true);
        } else {
            intentLaunch = new Intent(SplashScreen.this, MainActivity.class);
        }
        //Initiate requests to MediaLibrary
        MusicLibrary musicLibrary = MusicLibrary.getInstance(getApplicationContext());
        // Each excluded folder adds a clause that drops any track whose _data path contains that
        // folder anywhere; for "/Music/Rec" the clause is " and _data NOT LIKE '%/Music/Rec/%'".
        musicLibrary.excludedFolders = PreferenceManager.getDefaultSharedPreferences(musicLibrary.context).getStringSet("com.callaza.EXCLUDED_FOLDERS_KEY", new HashSet<String>());
        StringBuilder excludedFoldersString = new StringBuilder();
        for (String excludedFolder : musicLibrary.excludedFolders)
            excludedFoldersString.append(" and _data").append(" NOT LIKE ").append("'%").append(FontUtils.escapeSql(excludedFolder)).append("/%'");
        // Tracks must be flagged as music and longer than the library's minDuration; the
        // excluded-folder clauses are appended only when the set is not empty.
        String where = MediaStore.Audio.Media.IS_MUSIC + " != 0" + " and " + MediaStore.Audio.Media.DURATION + " > " + musicLibrary.minDuration;
        if (musicLibrary.excludedFolders.size() != 0)
            where = where + excludedFoldersString.toString();
        // The tokens 100, 101, 102 and 107 let the library's query handler tell the four results
        // apart; this one sorts tracks by title.
        musicLibrary.queryHandler.startQuery(100, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID},
                where,
                null, MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC");

        // The album and artist queries rebuild the same filter from a fresh read of the
        // preference, so all three lists leave out the same folders.
        musicLibrary.excludedFolders = PreferenceManager.getDefaultSharedPreferences(musicLibrary.context).getStringSet("com.callaza.EXCLUDED_FOLDERS_KEY", new HashSet<String>());
        excludedFoldersString = new StringBuilder();
        for (String excludedFolder : musicLibrary.excludedFolders)
            excludedFoldersString.append(" and _data").append(" NOT LIKE ").append("'%").append(FontUtils.escapeSql(excludedFolder)).append("/%'");
        where = MediaStore.Audio.Media.IS_MUSIC + " != 0" + " and " + MediaStore.Audio.Media.DURATION + " > " + musicLibrary.minDuration;
        if (musicLibrary.excludedFolders.size() != 0)
            where += excludedFoldersString.toString();
        musicLibrary.queryHandler.startQuery(101, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums.ALBUM_ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST},
                where, null, MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE ASC");

        musicLibrary.excludedFolders = PreferenceManager.getDefaultSharedPreferences(musicLibrary.context).getStringSet("com.callaza.EXCLUDED_FOLDERS_KEY", new HashSet<String>());
        excludedFoldersString = new StringBuilder();
        for (String excludedFolder : musicLibrary.excludedFolders)
            excludedFoldersString.append(" and _data").append(" NOT LIKE ").append("'%").append(FontUtils.escapeSql(excludedFolder)).append("/%'");
        where = MediaStore.Audio.Media.IS_MUSIC + " != 0" + " and " + MediaStore.Audio.Media.DURATION + " > " + musicLibrary.minDuration;
        if (musicLibrary.excludedFolders.size() != 0)
            where += excludedFoldersString.toString();
        musicLibrary.queryHandler.startQuery(102, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA},
                where, null, MediaStore.Audio.Media.ARTIST + " COLLATE NOCASE ASC");

        // The genre query has no filter, so excluded folders and short tracks do not affect it.
        musicLibrary.queryHandler.startQuery(107, null, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres._ID},
                null, null, MediaStore.Audio.Genres.NAME + " COLLATE NOCASE ASC");

        // The queries run while the next screen opens; their results go to the query handler, not
        // to this activity.
        startActivity(intentLaunch);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        getTheme();
        logoView = findViewById(R.id.impulse_logo);
        logoView.setColorFilter(Color.WHITE);
        // The handler runs the check on the main thread 800 ms after creation.
        Handler handler = new Handler();
        Runnable afterSplash = new Runnable() {
            @Override
            public void run() {
                // A user who left the splash screen meanwhile is not taken anywhere.
                if (isFinishing()) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasStoragePermissions()) {
                    // The permission is not granted yet, so request it
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code 1 is the case handled in onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                } else
                    startNextScreen();
            }
        };
        handler.postDelayed(afterSplash, 800);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Both read and write must be granted; before Android M they are granted at install, so the
     * check returns true.
     */
    public boolean hasStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only grantResults[0] is checked, the read permission listed first in the request;
            // with empty arrays neither branch runs.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // READ permission granted!
                    startNextScreen();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // permission was not granted
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    TextView tv = new CustomTextView(SplashScreen.this);
                    // permissionAttempts counts retry dialogs: the first denial (0) and the second
                    // (1) each show a retry and increment it, and the third denial shows the quit
                    // dialog.
                    if (permissionAttempts <= 1) {
                        ++permissionAttempts;
                        tv.setText(R.string.read_permission_msg);
                        tv.setTextSize(18);
                        alertDialogBuilder.setView(tv, 30, 30, 10, 0);
                        alertDialogBuilder.setTitle("Important!");
                        alertDialogBuilder.setPositiveButton("Ok", new PermissionRetryListener(SplashScreen.this, permissions));
                    } else {
                        tv.setText(R.string.read_permission_deny_msg);
                        tv.setTextSize(18);
                        alertDialogBuilder.setView(tv, 30, 30, 10, 0);
                        alertDialogBuilder.setTitle("Important!");
                        alertDialogBuilder.setPositiveButton("Quit", new PermissionQuitListener(SplashScreen.this));
                    }
                    alertDialogBuilder.show();
                }
            }
        }
    }
}
