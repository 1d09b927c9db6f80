package reports

import android.content.Context
import inapp.util.SdkStarter

// The app-wide state of the app's process: in the foreground or in the background.
internal object AppLifecycleHelper {
    fun onForeground(context: Context) {
        SdkStarter.isAppInForeground = true
    }

    fun onBackground(context: Context) {
        SdkStarter.isAppInForeground = false
    }
}
