package com.moengage.pushbase.push

import android.content.Context
import androidx.core.app.NotificationCompat
import logging.Logger
import pushmodel.RichPushPayload

// Callbacks of the push module that an app may override: the notification before it is posted,
// and the payload of a custom action button.
open class PushMessageListener {
    open fun customizeNotification(
        builder: NotificationCompat.Builder,
        context: Context,
        payload: RichPushPayload
    ): NotificationCompat.Builder {
        Logger.print(3, null) { "PushBase_8.3.2_PushMessageListener customizeNotification() : Payload: $payload" }
        return builder
    }

    open fun handleCustomAction(context: Context, payload: String) {
        Logger.print(3, null) { "PushBase_8.3.2_PushMessageListener handleCustomAction() : Custom action callback. Payload: $payload" }
    }
}
