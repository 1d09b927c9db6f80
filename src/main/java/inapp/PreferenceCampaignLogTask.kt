/*
 * Builds the log text for one campaign during a configuration change: kind 0 is the dismiss step,
 * and any other kind is the unsupported-orientation step.
 */
package inapp

// Log texts of a PreferenceStore's steps on one campaign.
class PreferenceCampaignLogTask(private val store: PreferenceStore, private val campaign: Any?, private val kind: Int) :
    functions.MessageSupplier {
    override fun invoke(): Any = when (kind) {
        // The campaign is printed through its toString, so a null campaign shows as null.
        0 -> "InApp_ConfigurationChangeHandler onConfigurationChanged() : dismissing $campaign"
        else -> "InApp_ConfigurationChangeHandler showInAppOnConfigurationChange() : orientation not supported for $campaign"
    }
}
