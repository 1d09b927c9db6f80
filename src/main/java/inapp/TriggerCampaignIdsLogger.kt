/*
 * Logs a set of campaign ids through its string form; type 0 names the unsorted lookup and every
 * other type names the sorted one.
 */
package inapp

import utils.MessageSupplier

internal class TriggerCampaignIdsLogger(
    val handler: TriggeredInAppHandler,
    val campaignIds: Set<*>,
    val type: Int
) : MessageSupplier {

    override fun invoke(): Any = when (type) {
        0 -> { ("InApp_8.7.1_TriggeredInAppHandler getTriggerCampaignsForCampaignIDs() : " + campaignIds) }

        else -> { ("InApp_8.7.1_TriggeredInAppHandler getTriggerCampaignsForCampaignIdsInSortedOrder() : " + campaignIds) }
    }
}
