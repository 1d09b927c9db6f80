package inapp

// Log text of the trigger path about one campaign; the kind picks the step.
class CampaignMetaLambda(val owner: Any?, val campaign: Any?, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        3 -> "showTriggerInApp() : Selected campaign: $campaign"
        else -> "showTriggerInApp() : Campaign: $campaign"
    }
}
