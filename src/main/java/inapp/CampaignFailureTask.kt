/*
 * Builds the log texts of the view handler lazily; each kind selects one fixed message. Kinds 0 to
 * 2 come from showing a campaign and 14 to 16 from removing one.
 */
package inapp

import app.core.InAppHandler

// Log texts of the view handler's show (0-2) and removal (14-16) steps, chosen by kind.
class CampaignFailureTask(val viewHandler: InAppHandler, val kind: Int) : () -> Any? {
    /**
     * Any kind other than 0, 1, 2, 14 and 15 falls to the "no primary container" text.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> "InApp_8.7.1_ViewHandler addInAppToViewHierarchy() : display is blocked, in-app not shown"
        1 -> "InApp_8.7.1_ViewHandler addInAppToViewHierarchy() : in-app could not be added to the screen"
        2 -> "InApp_8.7.1_ViewHandler addInAppToViewHierarchy() : "
        14 -> "InApp_8.7.1_ViewHandler removeViewFromHierarchy() : will set the exit animation"
        15 -> "InApp_8.7.1_ViewHandler removeViewFromHierarchy() : will remove the view"
        else -> "InApp_8.7.1_ViewHandler removeViewFromHierarchy() : no primary container"
    }
}
