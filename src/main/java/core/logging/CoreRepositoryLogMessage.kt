/*
 * Builds log text for repository sync steps. Each instance wraps one integer message type and,
 * being a () -> String, can be handed to a logger as its message lambda, so the text is only
 * produced when invoked.
 */
package core.logging

internal class CoreRepositoryLogMessage(
    private val repository: ModuleComponent,
    private val messageType: Int
) : () -> String {
    override fun invoke(): String {
        // Types 0 to 4 map to the companion constants; any other value yields the syncReports()
        // text.
        return when (messageType) {
            SYNC_CONFIG_PRE_REQUISITE_FAILED -> "Core_CoreRepository syncConfig() : SDK disabled or isStorageAndAPICallEnabled check failed."
            SYNCING_CONFIG -> "Core_CoreRepository syncConfig() : Syncing config"
            SYNCING_DEVICE_INFO -> "Core_CoreRepository syncDeviceInfo() : Syncing device info"
            SYNCING_LOG -> "Core_CoreRepository syncLogs() : Syncing logs."
            SYNCING_LOG_FAILED -> "Core_CoreRepository syncLogs() : "
            else -> "Core_CoreRepository syncReports(): "
        }
    }

    companion object {
        const val SYNC_CONFIG_PRE_REQUISITE_FAILED = 0
        const val SYNCING_CONFIG = 1
        const val SYNCING_DEVICE_INFO = 2
        const val SYNCING_LOG = 3
        const val SYNCING_LOG_FAILED = 4
    }
}
