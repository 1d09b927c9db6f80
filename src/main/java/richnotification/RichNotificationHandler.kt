package richnotification

import android.content.Context
import android.os.Bundle
import pushmodel.RichPushPayload
import richpush.RichPushNotification
import sdk.SdkInstance

// What the rich push module offers the push module.
interface RichNotificationHandler {
    fun isTemplateSupported(context: Context, payload: RichPushPayload, sdkInstance: SdkInstance): Boolean

    // Sets the custom big view on the notification's builder; false when no view was set.
    fun buildTemplate(context: Context, metaData: RichPushNotification, sdkInstance: SdkInstance): Boolean

    fun onNotificationDismissed(context: Context, payload: Bundle, sdkInstance: SdkInstance)
}
