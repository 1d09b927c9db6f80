package inapp

import app.core.InAppHandler
import model.CampaignPayload

// Log texts of a campaign the view handler does not show: 1 another campaign is visible, 2 the
// screen is at its nudge limit.
class CampaignLogTask(val viewHandler: InAppHandler, val campaign: CampaignPayload, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        1 -> "InApp_8.7.1_ViewHandler addInAppToViewHierarchy() : another campaign is visible, cannot show ${campaign.campaignId}"
        else -> "InApp_8.7.1_ViewHandler addInAppToViewHierarchy() : screen is at its nudge limit, cannot show ${campaign.campaignId}"
    }
}
