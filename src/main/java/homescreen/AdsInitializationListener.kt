package homescreen

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/** The home screen needs nothing once the ads SDK is ready: each banner asks for its own ad. */
object AdsInitializationListener : OnInitializationCompleteListener {
    /**
     * Nothing to do. The status is not read.
     */
    override fun onInitializationComplete(status: InitializationStatus) {}
}
