/*
 * Supplies fixed log texts for FCM module setup and token registration, chosen by the integer kind
 * given at construction. Each invoke call builds the string for that kind. The companion holds one
 * shared instance for each kind from 0 to 9, so callers pass those rather than creating new
 * objects.
 */
package app.fcm

import kotlin.jvm.internal.Lambda
import functions.MessageSupplier

class FcmLogMessage(
    val kind: Int
) : Lambda<Any>(0), MessageSupplier {
    /**
     * Kinds 0 to 8 map to their own texts; any other value, including 9 and negatives, falls to
     * the token run() text.
     */
    override operator fun invoke(): String = when (kind) {
        0 -> "FCM_7.2.0_FcmModuleManager initialiseModule() : Initialising FCM module"
        1 -> "FCM_7.2.0_FcmModuleManager onAppBackground() : "
        2 -> "FCM_7.2.0_TokenRegistrationHandler onAppBackground() : "
        3 -> "FCM_7.2.0_TokenRegistrationHandler onAppBackground() : "
        4 -> "FCM_7.2.0_TokenRegistrationHandler processTokenRegistrationResult() : Task<InstanceIdResult> failed. "
        5 -> "FCM_7.2.0_TokenRegistrationHandler registerForPush() : Will try to register for push"
        6 -> "FCM_7.2.0_TokenRegistrationHandler registerForPush() : "
        7 -> "FCM_7.2.0_TokenRegistrationHandler registerForPush() : "
        8 -> "FCM_7.2.0_TokenRegistrationHandler scheduleTokenRegistrationRetry() : "
        else -> "FCM_7.2.0_TokenRegistrationHandler run() : Will attempt to register for token"
    }

    companion object {
        val moduleInitLog = FcmLogMessage(0)
        val moduleBackgroundLog = FcmLogMessage(1)
        val tokenBackgroundLog = FcmLogMessage(2)
        val tokenBackgroundRetryLog = FcmLogMessage(3)
        val tokenResultFailedLog = FcmLogMessage(4)
        val registerPushStartLog = FcmLogMessage(5)
        val registerPushLog = FcmLogMessage(6)
        val registerPushRetryLog = FcmLogMessage(7)
        val retryScheduleLog = FcmLogMessage(8)
        val tokenRunLog = FcmLogMessage(9)
    }
}
