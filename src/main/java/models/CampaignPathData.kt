package models

import sdk.Event

// A campaign's trigger paths as evaluated: the module, the campaign, when the campaign expires, its
// paths, when the primary path completed (-1 while it has not), how long the secondary path may
// take (-1 for no limit), the evaluation state and the event that completed the primary path.
class CampaignPathData(
    @JvmField val module: CampaignModule,
    @JvmField val campaignId: String,
    @JvmField var expiryTime: Long,
    @JvmField val paths: Set<CampaignPath>,
    @JvmField var endTime: Long,
    @JvmField val delay: Long,
    @JvmField var state: Int,
    @JvmField var trigger: Event?
) {
    override fun toString(): String =
        "CampaignPathData(module=$module, campaignId=$campaignId, expiryTime=$expiryTime, paths=$paths, " +
            "endTime=$endTime, delay=$delay, state=$state, trigger=$trigger)"
}
