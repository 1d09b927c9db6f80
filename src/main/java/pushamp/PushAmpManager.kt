/*
 * Finds the optional push-amplification handler by reflection, once, and exposes it as a nullable
 * value that callers must check before use.
 */
package pushamp

import android.content.Context
import sdk.SdkInstance

// The push-amplification module, when the app includes it (found by its class name).
object PushAmpManager {
    interface PushAmpHandler {
        fun initialise(context: Context, sdkInstance: SdkInstance)
        fun clearData(context: Context, sdkInstance: SdkInstance)
        fun onAppOpen(context: Context, sdkInstance: SdkInstance)
        fun initialiseModule(context: Context)
    }

    /**
     * Resolved lazily on first access; any Throwable, such as a missing class or a wrong type,
     * leaves null for the life of the process.
     */
    @JvmStatic
    val pushAmpHandler: PushAmpHandler? by lazy {
        try {
            Class.forName("com.moengage.pushamp.internal.PushAmpHandlerImpl").getDeclaredConstructor().newInstance() as PushAmpHandler
        } catch (t: Throwable) {
            null
        }
    }
}
