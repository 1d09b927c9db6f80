package app.push.processing

import kotlin.jvm.internal.Lambda

/**
 * Each caseIndex maps to one fixed log message whose prefix repeats TAG. Cases 0 and 1 give the
 * same text. Case 11 is the push service's payload read failure. Any other index gives the
 * updatePushPermissionRequestCount message.
 */
class PushHelperLogSupplier(private val helper: PushHelper?, private val caseIndex: Int) :
    Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        return when (caseIndex) {
            0 -> "PushBase_8.3.2_PushHelper createMoEngageChannels() : "
            1 -> "PushBase_8.3.2_PushHelper createMoEngageChannels() : "
            2 -> "PushBase_8.3.2_PushHelper handlePushPayload(): "
            3 -> "PushBase_8.3.2_PushHelper handlePushPayload() : "
            4 -> "PushBase_8.3.2_PushHelper handlePushPayload() : MoEngage SDK is not initialised, or initialised for a different environment."
            5 -> "PushBase_8.3.2_PushHelper requestNotificationPermission() : requesting push permission if needed"
            6 -> "PushBase_8.3.2_PushHelper requestNotificationPermission() : notification permission already granted."
            7 -> "PushBase_8.3.2_PushHelper requestPushPermission() : Cannot request permission on devices below Android 13"
            8 -> "PushBase_8.3.2_PushHelper trackPushSelfHandledOptInAttempted(): "
            9 -> "PushBase_8.3.2_PushHelper trackPushSelfHandledOptInAttempted() : "
            11 -> "PushBase_8.3.2_PushHelper onMessageReceived() : Could not read the push payload"
            else -> "PushBase_8.3.2_PushHelper updatePushPermissionRequestCount() : "
        }
    }
}
