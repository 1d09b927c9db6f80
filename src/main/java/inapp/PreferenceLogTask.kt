package inapp

// Log texts of the in-app configuration-change state (PreferenceStore type 0); the kind picks the step.
class PreferenceLogTask(private val owner: Any?, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> "InAppConfigHelper resetCurrentCampaign() : clearing the current campaign"
        1 -> "InAppConfigHelper onConfigurationChanged() : checking the activity and orientation"
        2 -> "InAppConfigHelper onConfigurationChanged() : orientation changed on the same activity"
        4 -> "InAppConfigHelper onConfigurationChanged() : recorded the activity and orientation"
        else -> "InAppConfigHelper onConfigurationChanged() : failed"
    }
}
