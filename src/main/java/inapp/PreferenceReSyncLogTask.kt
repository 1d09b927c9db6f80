package inapp

// Log texts of a PreferenceStore's configuration change with its re-sync flag.
class PreferenceReSyncLogTask(private val store: PreferenceStore, private val isReSync: Boolean, private val kind: Int) :
    functions.MessageSupplier {
    override fun invoke(): Any = when (kind) {
        0 -> "InApp_ConfigurationChangeHandler onConfigurationChanged() : re-rendering, re-sync: $isReSync"
        else -> "InApp_ConfigurationChangeHandler onConfigurationChanged() : re-sync: $isReSync"
    }
}
