/*
 * Log text that embeds a list of items. type chooses a click-action message (0),
 * non-active-campaign messages (1 and 2), or the blocked-authorities text for any other value.
 */
package inapp.view

import trigger.CampaignEvaluator
import kotlin.jvm.internal.Lambda

class ListLog(items: ArrayList<*>, type: Int) :
    Lambda<Any>(0), Function0<Any> {

    val type: Int
    val items: ArrayList<*>

    internal constructor(evaluator: CampaignEvaluator, items: ArrayList<*>, type: Int) : this(items, type)

    override fun invoke(): Any {
        return when (type) {
            0 -> "InApp_8.7.1_ViewEngineUtils onClick() : Will try to execute actionType: $items"
            1 -> "TriggerEvaluator_1.3.2_CampaignHandler removeNonActiveCampaign() : $items"
            2 -> "TriggerEvaluator_1.3.2_CampaignHandler removeNonActiveCampaign() : non-active campaigns $items"
            else -> "fetchAuthorities(): blockedAuthorities = $items"
        }
    }

    /**
     * Both fields are set here from the primary constructor's parameters, so they hold values
     * before invoke can run.
     */
    init {
        this.type = type
        this.items = items
    }
}
