package listeners

import models.CampaignModule
import models.ExpiryReason
import sdk.Event

// Receives what the trigger evaluator decides for a module's campaigns: the campaigns whose
// paths completed, with the event that started each, and the campaigns dropped and why.
interface CampaignEvaluationListener {
    fun onCampaignsTriggered(module: CampaignModule, triggered: Map<String, Event>)

    fun onCampaignsDropped(module: CampaignModule, reason: ExpiryReason, campaignIds: Set<String>)
}
