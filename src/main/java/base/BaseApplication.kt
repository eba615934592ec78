package base

import android.app.Application

/**
 * Base of the app's Application class; the app's shared objects are created on demand by their own
 * getInstance methods, so it adds nothing to Application.
 */
open class BaseApplication : Application()
