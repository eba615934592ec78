/*
 * Serves as the shared base for the app's screens. onCreate fixes portrait orientation, routes
 * volume keys to the music stream, initialises the process-wide image loader once and loads the
 * default preferences. Between onStart and onStop it binds to MusicService without creating it,
 * and calls the subclass's onMusicServiceReady once connected. Each onResume repaints the
 * background from preferences, applies the full-screen setting and asks for storage read
 * permission if it is missing. onRequestPermissionsResult then shows a retry or a quit dialog on
 * denial. Subclasses must assign backgroundView before onResume unless they are EqualizerActivity.
 */
package app.base

import android.Manifest
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.media2.BitmapBlurHelper
import app.media2.MusicUtils
import com.callaza.horizon.EqualizerActivity
import com.callaza.horizon.services.MusicService
import com.callaza.horizon.ui.home.HomeViewModelFactory
import com.callaza.horizon.views.CustomTextView
import com.callaza.impulse.free.R
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import java.io.File

abstract class BaseActivity : AppCompatActivity() {

    lateinit var mSharedPrefs: SharedPreferences
    lateinit var mImageLoader: ImageLoader
    /**
     * Read-only access to mSharedPrefs; usable only after onCreate, because reading the lateinit
     * field earlier throws.
     */
    val sharedPrefs: SharedPreferences get() = mSharedPrefs
    var imageLoader: ImageLoader
        get() = mImageLoader
        set(value) { mImageLoader = value }
    /**
     * Taken from the binder in onServiceConnected and cleared in onStop, so it is null while
     * unbound.
     */
    @JvmField
    var musicService: MusicService? = null
    /**
     * Set true only in onServiceConnected; bindService checks it to avoid binding a second time.
     */
    @JvmField
    var serviceBound = false
    var backgroundView: ImageView? = null
    /**
     * Raised by each permission request in onResume and by each retry dialog; once it is above 1,
     * a denial shows the Quit dialog instead.
     */
    var permissionRequestCount = 0
    /**
     * Posted true only when the storage permission is granted; nothing here ever posts false.
     */
    val permissionResult: MutableLiveData<Boolean> = MutableLiveData()

    /** Gives viewModels() here and activityViewModels() in this activity's fragments the HomeViewModel. */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory = HomeViewModelFactory(this)


    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast expects MusicService.LocalBinder; any other binder type would make it
            // throw.
            musicService = (service as MusicService.LocalBinder).service
            serviceBound = true
            // Called after both fields are set, so subclasses can use musicService directly.
            onMusicServiceReady()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Only the flag is reset here; musicService keeps its reference until onStop.
            serviceBound = false
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        volumeControlStream = AudioManager.STREAM_MUSIC
        // The loader is a shared singleton, so the isInited check keeps every activity from
        // repeating init.
        mImageLoader = ImageLoader.getInstance()
        // configure the shared image loader only once
        if (!mImageLoader.isInited) {
            val displayOptionsBuilder = DisplayImageOptions.Builder()
            displayOptionsBuilder.cacheInMemory(true)
            displayOptionsBuilder.cacheOnDisk(true)
            val configBuilder = ImageLoaderConfiguration.Builder(applicationContext)
            configBuilder.defaultDisplayImageOptions(displayOptionsBuilder.build())
            mImageLoader.init(configBuilder.build())
        }
        // onResume and updateBackground read this field, so it must be assigned here before they
        // run.
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1 matches the storage request from onResume; only the first result counts,
        // and an empty result from a cancelled request changes nothing.
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                val builder = AlertDialog.Builder(this)
                val message = CustomTextView(this)
                // Example: after the first request the count is 1, so a denial raises it to 2 and
                // shows the retry dialog; with a count of 2 or more, a denial shows the Quit
                // dialog.
                if (permissionRequestCount <= 1) {
                    permissionRequestCount += 1
                    message.setText(R.string.read_permission_msg)
                    message.setTextSize(18f)
                    builder.setView(message, 30, 30, 10, 0)
                    builder.setTitle("Important!")
                    builder.setPositiveButton("Ok", PermissionRetryListener(this, permissions))

                    val alertDialog = builder.create()
                    alertDialog.show()
                } else {
                    message.setText(R.string.read_permission_deny_msg)
                    message.setTextSize(18f)
                    builder.setView(message, 30, 30, 10, 0)
                    builder.setTitle("Important!")
                    builder.setPositiveButton("Quit", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // Quit closes only this activity.
                            finish()
                        }
                    })
                    val alertDialog = builder.create()
                    alertDialog.show()
                }
            } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Permission Granted
                permissionResult.setValue(true)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        updateBackground()

        // Defaults to not full screen; each branch clears the opposite flag first so the two flags
        // are never set together.
        if (mSharedPrefs.getBoolean("pref_key_full_screen", false)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
            )
        }
        //Permission Check
        if (!hasStoragePermission()) {
            // Counted before the request, so the first denial sees 1 and still gets the retry
            // dialog.
            permissionRequestCount++
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                1
            )
        }

    }

    fun hasStoragePermission(): Boolean {
        // Before Android M, permissions are granted at install, so true is returned without a
        // check.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        } else true
    }

    override fun onStart() {
        super.onStart()
        // Passing false only binds; the service is not started from here.
        bindService(false)
    }

    /**
     * When asked, starts MusicService before binding, using startForegroundService on Android O
     * and later; the whole call is skipped while already bound.
     */
    fun bindService(startIfNotRunning: Boolean) {
        if (!serviceBound) {
            if (startIfNotRunning) {
                val playIntent = Intent(this, MusicService::class.java)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(playIntent)
                } else {
                    startService(playIntent)
                }
            }
            // Flags 0 leave out BIND_AUTO_CREATE, so the connection arrives only while the service
            // runs, and onMusicServiceReady waits until then.
            bindService(
                Intent(this, MusicService::class.java), serviceConnection,
                0
            )
        }
    }

    override fun onStop() {
        super.onStop()

        // Matches the bind from onStart; the fields are reset so no stale service is used after
        // stop.
        unbindService(serviceConnection)
        serviceBound = false
        musicService = null
    }

    abstract fun onMusicServiceReady()

    fun updateBackground() {

        // EqualizerActivity is left untouched.
        if (this is EqualizerActivity) return
        // With background images switched off, the grad6 drawable is shown instead.
        if (!mSharedPrefs.getBoolean("pref_key_show_background_image", true)) {
            backgroundView!!.setImageResource(R.drawable.grad6)
            return
        }

        try {

            // Numbers below 14 choose built-in drawables and 14 and above choose user images; the
            // default 10 maps to drawable normal11.
            val skinNo = mSharedPrefs.getInt("selected.skin", 10)
            val blur = mSharedPrefs.getBoolean("pref_key_blur_background", false)

            if (skinNo < 14) {
                // Example: skinNo 0 looks up drawable/normal1 and skinNo 13 looks up
                // drawable/normal14.
                val imageName = "drawable/normal" + (skinNo + 1)
                val resId = resources.getIdentifier(imageName, null, packageName)
                if (blur) {
                    val bitmap = BitmapFactory.decodeResource(resources, resId)
                    BitmapBlurHelper.setIsHighQuality(false)
                    val bitmapBlurred = BitmapBlurHelper.blur(this, bitmap)
                    backgroundView!!.setImageDrawable(BitmapDrawable(resources, bitmapBlurred))
                } else {
                    backgroundView!!.setImageResource(resId)
                }
            } else {
                // The set is read in sorted order, the order the skins screen lists it in.
                val skinSet = mSharedPrefs.getStringSet("skins", null)
                val skins = ArrayList<String>()
                if (skinSet != null) {
                    for (skinPath in skinSet.sorted()) {
                        skins.add(skinPath)
                    }
                }
                // Example: skinNo 15 selects index 1, the second path in sorted order; an index
                // past the list leaves the background unchanged.
                val selectedSkinNo = skinNo - 14
                if (selectedSkinNo >= skins.size) {
                    return
                }
                val path = skins[selectedSkinNo]
                val file = File(path)
                // A missing file also leaves the background unchanged.
                if (file.exists()) {
                    val displayMetrics = DisplayMetrics()
                    windowManager.defaultDisplay.getMetrics(displayMetrics)
                    val height = displayMetrics.heightPixels
                    val width = displayMetrics.widthPixels
                    // The screen's width and height are passed as the target size for decoding.
                    val artwork = MusicUtils.decodeSampledBitmap(file.absolutePath, width, height)
                    if (blur) {
                        BitmapBlurHelper.setIsHighQuality(false)
                        val bitmapBlurred = BitmapBlurHelper.blur(this, artwork)
                        // A null blur result leaves the background as it was.
                        if (bitmapBlurred != null) {
                            backgroundView!!.setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    bitmapBlurred
                                )
                            )
                        }
                    } else {
                        val customSkinUri = "file://$path"
                        mImageLoader.displayImage(customSkinUri, backgroundView)

                    }
                }
            }
        } catch (err: OutOfMemoryError) {
            // the background is left unchanged when the image does not fit in memory
        }

    }
}
