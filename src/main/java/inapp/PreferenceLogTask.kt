/*
 * Supplies the configuration-change log texts lazily. Kinds 0 to 5 each name one step, and any
 * other kind gives the failure text of showInAppOnConfigurationChange.
 */
package inapp

// Log texts of a PreferenceStore's configuration-change steps, built only when printed; the kind
// picks the step.
class PreferenceLogTask(private val store: PreferenceStore, private val kind: Int) : functions.MessageSupplier {
    override fun invoke(): Any = when (kind) {
        0 -> "InApp_ConfigurationChangeHandler clearData() : resetting the current campaign"
        1 -> "InApp_ConfigurationChangeHandler onConfigurationChanged() : "
        2 -> "InApp_ConfigurationChangeHandler onConfigurationChanged() : orientation changed"
        3 -> "InApp_ConfigurationChangeHandler showInAppOnConfigurationChange() : "
        // The store's data is read when the text is built, not when the task is created, so the
        // log shows the value current at printing.
        4 -> "InApp_ConfigurationChangeHandler updateActivityData() : ${store.data}"
        5 -> "InApp_ConfigurationChangeHandler onConfigurationChanged() : failed"
        else -> "InApp_ConfigurationChangeHandler showInAppOnConfigurationChange() : failed"
    }
}
