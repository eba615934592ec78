package compat

import platform.PlatformSupport

open class SuppressCompat : PlatformSupport() {

  override fun addSuppressed(exception: Throwable, suppressed: Throwable) {
    // A null level means the Android SDK level could not be read, so the JVM's own addSuppressed
    // is used directly.
    if (SdkVersion.sdkInt == null || SdkVersion.sdkInt >= 19) {
      exception.addSuppressed(suppressed)
    } else {
      // Levels below 19 fall back to the inherited implementation.
      super.addSuppressed(exception, suppressed)
    }
  }

  // Android SDK level read by reflection; null when unavailable or not positive.
  object SdkVersion {
    val sdkInt = try {
      Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
    } catch (t: Throwable) {
      null
    }.takeIf {
      (it ?: 0) > 0
    }
  }
}
