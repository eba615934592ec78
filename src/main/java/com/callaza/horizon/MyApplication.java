/*
 * Holds process-wide state for the music service and sets up libraries each time the process
 * starts. onCreate starts crash reporting and analytics, gives the image loader a default of
 * memory and disk caching, and clears the default preferences the first time it runs. The service
 * reference and running flag are set from outside through the setters.
 */
package com.callaza.horizon;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.callaza.horizon.services.MusicService;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {
    public MusicService musicService;
    public boolean serviceRunning;


    public MusicService getMusicService() {
        return musicService;
    }

    public boolean getServiceRunning() {
        return this.serviceRunning;
    }

    /**
     * Stops only when a service is known and marked running, then clears the flag; the service
     * reference itself is kept.
     */
    public void stopMusicService() {
        if (musicService != null && serviceRunning) {
            musicService.stopSelf();
            this.serviceRunning = false;
        }
    }
    public void setMusicService(MusicService musicService) {
        this.musicService = musicService;
    }

    public void setServiceRunning(boolean serviceRunning) {
        this.serviceRunning = serviceRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this,new Answers(),new Crashlytics());

        DisplayImageOptions.Builder optionsBuilder=new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        DisplayImageOptions initOptions=optionsBuilder.build();
        ImageLoaderConfiguration.Builder configBuilder=new ImageLoaderConfiguration.Builder(getApplicationContext());
        configBuilder.defaultDisplayImageOptions(initOptions);
        ImageLoaderConfiguration initConfig=configBuilder.build();
        ImageLoader.getInstance().init(initConfig);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();


        // The flag defaults to true, so on a fresh install every default preference is cleared
        // once; an editor applies clear before its puts, so the false flag survives and later
        // launches skip this.
        if (settings.getBoolean("pref_clearAllKeys", true)) {
            editor.clear();
            editor.putBoolean("pref_clearAllKeys",false);
            editor.apply();
        }

    }

}
