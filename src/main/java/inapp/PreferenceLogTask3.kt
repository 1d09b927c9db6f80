package inapp

// Log text of the in-app configuration-change state for a campaign being dismissed.
class PreferenceLogTask3(private val owner: Any?, private val campaign: Any?, private val kind: Int) : () -> Any {
    override fun invoke(): Any = "InAppConfigHelper onConfigurationChanged() : dismissing campaign $campaign"
}
