/*
 * Builds a log message about one activity's auto-dismiss cache each time it is called. Mode 0
 * reports how many entries the handler's primary map holds under the activity's class name. Any
 * other mode announces that all of that activity's entries will be cleared.
 */
package inapp

import android.app.Activity
import app.core.InAppHandler

class AutoDismissLogger(
    @JvmField val viewHandler: InAppHandler,
    @JvmField val activity: Activity,
    @JvmField val mode: Int
) : () -> String {
    override operator fun invoke(): String {
        return when (mode) {
            0 -> {
                val builder = StringBuilder()
                builder.append("InApp_8.7.1_ViewHandler autoDismissInAppIfRequired()" +
                        " : auto dismiss cache size for ").append(activity.javaClass.name)
                    .append(" is ")
                // If the class name has no entry, the set is null and the message ends with "null"
                // rather than a count.
                val dismissEntries = (viewHandler.primary as Map<*, *>)[activity.javaClass.name] as Set<*>?
                builder.append(dismissEntries?.size).toString()
            }

            else -> {
                "InApp_8.7.1_ViewHandler clearAutoDismissCacheForActivity() : will clear all auto dismiss runnable for ".plus(
                    activity.javaClass.name
                )
            }
        }
    }
}
