package app.core

import context.CampaignContext

// A campaign's data handed to the app and to the delivery stats: its id, its name and its
// context.
class CampaignData(val campaignId: String, val campaignName: String, val campaignContext: CampaignContext) {
    override fun toString(): String =
        "CampaignData(campaignId='$campaignId', campaignName='$campaignName', campaignContext=$campaignContext)"
}
