/*
 * Supplies a fixed log message for notification click logging when invoked. Case index 0 yields
 * the SDK-disabled message, and every other index yields the generic prefix.
 */
package app.push.processing

import app.logging.PushNotificationHandler
import kotlin.jvm.internal.Lambda

class PushProcessorLogSupplier(
    private val processor: PushNotificationHandler,
    private val caseIndex: Int
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        return when (caseIndex) {
            0 -> "PushBase_8.3.2_PushProcessor logNotificationClicked() : SDK Disabled."
            else -> {
                "PushBase_8.3.2_PushProcessor logNotificationClicked() : "
            }
        }
    }
}
