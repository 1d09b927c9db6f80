package inapp

// Log text of the trigger path: the campaigns an event can show and their trigger events.
class CampaignDataLambda(val owner: Any?, val campaigns: Map<*, *>) : () -> Any {
    override fun invoke(): Any = "showTriggerInApp() : Campaigns for the event: $campaigns"
}
