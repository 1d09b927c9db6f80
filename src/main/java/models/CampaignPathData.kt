package models

import sdk.Event

// A trigger campaign as the evaluator keeps it: its path tree, when the campaign expires, when its
// primary event happened (-1 when it has not), how long the secondary events may take after it
// (-1 for no limit), its evaluation state (-1 when reset) and the event that started it.
class CampaignPathData(
    @JvmField val module: CampaignModule,
    @JvmField val campaignId: String,
    @JvmField var expiryTime: Long,
    @JvmField val paths: Set<CampaignPath>,
    @JvmField var startTime: Long,
    @JvmField val allowedDuration: Long,
    @JvmField var state: Int,
    @JvmField var trigger: Event?
) {
    override fun toString(): String =
        "CampaignPathData(module=$module, campaignId='$campaignId', expiryTime=$expiryTime, paths=$paths, " +
            "startTime=$startTime, allowedDuration=$allowedDuration, state=$state, trigger=$trigger)"
}
