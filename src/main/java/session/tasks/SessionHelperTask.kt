package session.tasks

import android.content.Context
import app.tasks.RenderEvent
import reports.SdkTask
import sdk.SdkInstance
import session.SessionTerminationMeta

// The task that ends a test in-app session (SdkTask type 5).
object SessionHelperTask {
    @JvmStatic
    fun create(context: Context, sdkInstance: SdkInstance, meta: SessionTerminationMeta): RenderEvent =
        RenderEvent("INAPP_PROCESS_SESSION_TERMINATION", false, SdkTask(sdkInstance, context, 5, meta))
}
