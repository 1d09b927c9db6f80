package app.fcm.helper

import android.content.Context
import app.fcm.DeferredTaskRunnable
import app.fcm.FcmInstanceRegistry
import app.fcm.FcmLogMessage
import com.google.android.gms.tasks.Task
import logging.Logger
import registry.SdkRegistry

// The result of a token request to Firebase: a token is registered like one from onNewToken.
object TokenRegistrationHelper {
    fun onTokenGenerationSuccess(task: Task<Any>, context: Context) {
        val token = task.result as String
        val sdkInstance = SdkRegistry.defaultInstance ?: return
        val controller = FcmInstanceRegistry.instanceFor(sdkInstance)
        sdkInstance.taskHandler.executeRunnable(DeferredTaskRunnable(context, controller, token, "FCM", 0))
    }

    fun onTokenGenerationFailed(context: Context) {
        Logger.print(1, null) { FcmLogMessage.tokenResultFailedLog.invoke() }
    }
}
