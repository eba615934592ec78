package start

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import com.callaza.horizon.services.MusicService
import mediastore.MediaStoreProvider
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The start command (README): launches the manifest's MAIN/LAUNCHER activity by that intent, with the
 * storage permission granted as a user grants it, writes target/start.png and prints the screen's
 * visible texts. The playback service runs as the system runs it: created and started, its binder
 * handed to the screen's bind; its players get media info (3 minutes) for the songs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LaunchApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Registered under the "media" authority, so the app's media queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        // Granted before the activity starts, so its first permission check already passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Every file reports 180000 ms (3 minutes) of duration and a preparation delay of 0 ms.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(180000, 0) }
        val serviceIntent = Intent(app, MusicService::class.java)
        // startCommand(0, 1) uses flags 0 and start id 1.
        val binder = Robolectric.buildService(MusicService::class.java, serviceIntent).create().startCommand(0, 1).get().onBind(serviceIntent)
        // Without this, the screen's bindService for this intent would get no binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(serviceIntent, ComponentName(app, MusicService::class.java), binder)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws when the manifest declares no launcher activity.
        val info = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        launcher.setClassName(info.packageName, info.name)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.name) as Class<android.app.Activity>
        val activity = Robolectric.buildActivity(type, launcher).setup().visible().get()
        val decor = activity.window.decorView
        // The screen is taken once its texts have stayed the same for 5 s (at most 30 s).
        var last = emptyList<String>()
        var stable = 0
        var rounds = 0
        while (stable < 100 && rounds++ < 600) {
            // Each round moves the main looper 50 ms ahead, then sleeps 50 ms so other threads can
            // progress.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(50)
            val now = texts(decor)
            if (now == last) stable++ else { stable = 0; last = now }
        }
        // createBitmap throws for a zero width or height, so an unlaid-out decor still gives a 1x1
        // image.
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target").mkdirs()
        // The relative path resolves against the working directory of the test run.
        FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${activity.javaClass.name}")
        texts(decor).forEach { println(it) }
    }

    private fun texts(view: View): List<String> {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
    }
}
