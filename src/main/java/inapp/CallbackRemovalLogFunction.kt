/*
 * Builds, only when invoked, a log line naming the key of the auto dismiss entry whose callback is
 * being removed.
 */
package inapp

import app.core.InAppHandler
import callback.MessageSupplier
import kotlin.jvm.internal.Lambda
import model.AutoDismissEntry

/** Log message for removing an auto dismiss callback. */
class CallbackRemovalLogFunction(val viewHandler: InAppHandler, val callbackRecord: AutoDismissEntry, val caseIndex: Int) :
    Lambda<Any>(0), MessageSupplier {
    /**
     * Both branches produce the same text, so caseIndex does not change the result.
     */
    override fun invoke(): Any = when (caseIndex) {
        0 -> "InApp_8.7.1_ViewHandler removeAutoDismissRunnable() : removing callback for ${callbackRecord.key}"
        else -> "InApp_8.7.1_ViewHandler removeAutoDismissRunnable() : removing callback for ${callbackRecord.key}"
    }
}
