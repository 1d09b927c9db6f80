package common

// Log texts of the in-app controller that carry a value; the kind picks the step that logs.
class LogMessage(private val kind: Int, private val owner: Any?, private val value: Any?) : () -> Any {
    override fun invoke(): Any = when (kind) {
        16 -> "InAppConfigHelper onCampaignShown() : $value"
        20 -> "InAppManager showCampaign() : notifying listeners with $value"
        21 -> "InAppManager onSessionChanged() : $value"
        24 -> "InAppManager checkTriggerBased() : $value"
        25 -> "InAppManager setPendingCampaignIds() : $value"
        else -> "InAppManager : $value"
    }
}
