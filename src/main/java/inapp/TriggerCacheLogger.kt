/*
 * Traces one campaign id through trigger campaign lookup: type 0 is a cache hit, 1 a cache miss, 2
 * found in storage, 3 not found, and any other type gives the add-to-list message. The handler is
 * held but never read.
 */
package inapp

import utils.MessageSupplier

internal class TriggerCacheLogger(val handler: TriggeredInAppHandler, val campaignId: String, val type: Int) : MessageSupplier {

    override fun invoke(): Any = when (type) {
        0 -> { ("InApp_8.7.1_TriggeredInAppHandler getTriggerCampaignsForCampaignIDs() : " + campaignId + " fetched from cache") }

        1 -> { ("InApp_8.7.1_TriggeredInAppHandler getTriggerCampaignsForCampaignIDs() : " + campaignId + " not available in cache, trying to fetch from storage") }

        2 -> { ("InApp_8.7.1_TriggeredInAppHandler getTriggerCampaignsForCampaignIDs() : " + campaignId + " fetched from storage") }

        3 -> { ("InApp_8.7.1_TriggeredInAppHandler getTriggerCampaignsForCampaignIDs() : " + campaignId + " not found") }

        else -> { ("InApp_8.7.1_TriggeredInAppHandler getTriggerCampaignsForCampaignIDs() : adding " + campaignId + " to list") }
    }
}
