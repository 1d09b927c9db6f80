package inapp

// Log texts of the in-app configuration-change state that report the re-sync flag.
class PreferenceLogTask2(private val owner: Any?, private val isReSync: Boolean, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> "InAppConfigHelper onConfigurationChanged() : re-rendering, isReSync: $isReSync"
        else -> "InAppConfigHelper onConfigurationChanged() : isReSync: $isReSync"
    }
}
