/*
 * Log text that embeds one integer, with each type under its own fixed tag. Types 0 to 2 are
 * view-utility messages about a bitmap resource id or layout gravity. Type 3 gives the progress
 * alarm id, and any other type gives the timer alarm id.
 */
package inapp.view

import kotlin.jvm.internal.Lambda

class ResourceTimerLog(val resource: Int, val type: Int) : Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any {
        val tag = "InApp_8.7.1_ViewEngineUtils"
        return when (type) {
            0 -> "${tag} generateBitmapFromRes(): will generate bitmap for resId: $resource"
            1 -> "${tag} generateBitmapFromRes(): generated bitmap for resId: $resource"
            2 -> "${tag} getLayoutGravityFromPosition(): layout gravity: $resource"
            3 -> "RichPush_5.1.2_RichPushTimerUtils cancelProgressAlarmIfAny(): progressAlarmId: $resource"
            else -> "RichPush_5.1.2_RichPushTimerUtils cancelTimerAlarmIfAny(): timerAlarmId: $resource"
        }
    }
}
