package core

import android.content.Context
import app.logging.PushNotificationHandler

// Stores the reset data-tracking opt-out (tracking allowed again) for the handler's instance.
class TrackingResetTask(val context: Context, val handler: PushNotificationHandler, val kind: Int) : Runnable {
    override fun run() {
        handler.updateDataTrackingOptOut(context, false)
    }
}
