package templates

import android.content.Context
import android.os.Bundle
import pushutils.PushUtils
import sdk.SdkInstance

// Handles a rich push template's action: the notification the template showed is dismissed.
object ActionHandler {
    fun handle(context: Context, payload: Bundle, sdkInstance: SdkInstance) {
        val tag = PushUtils.getNotificationTag(payload)
        sdkInstance.logger.log { "ActionHandler handle() : dismissing notification $tag" }
        PushUtils.cancelNotification(context, tag)
    }
}
