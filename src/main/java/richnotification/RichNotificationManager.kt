package richnotification

import android.content.Context
import android.os.Bundle
import sdk.SdkInstance

// Entry to the rich push module: the handler is there when the module is in the app.
object RichNotificationManager {
    var handler: RichNotificationHandler? = loadHandler()

    fun onNotificationDismissed(context: Context, payload: Bundle, sdkInstance: SdkInstance) {
        handler?.onNotificationDismissed(context, payload, sdkInstance)
    }

    private fun loadHandler(): RichNotificationHandler? = try {
        Class.forName("richpush.template.RichPushHandler").getDeclaredConstructor().newInstance() as RichNotificationHandler
    } catch (t: Throwable) {
        null
    }
}
