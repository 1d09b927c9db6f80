/*
 * Supplies migration handler log text for a logger that calls invoke only when it emits, with the
 * text picked by messageType.
 */
package app.core.storage

import compliance.ComplianceRequest
import functions.MessageSupplier

class MigrationLogMessage(
    val handler: ComplianceRequest,
    val messageType: Int
) : MessageSupplier {
    override fun invoke(): Any {
        return when (messageType) {
            0 -> "Core_MigrationHandler" +
                    " getCurrentSharedPreference(): already on latest version"
            1 -> "Core_MigrationHandler" +
                    " migrateSharedPreference() : "
            2 -> "Core_MigrationHandler" +
                    " migrateSharedPreference(): non-encrypted to non-encrypted migration not required"
            3 -> "Core_MigrationHandler" +
                    " migrateSharedPreference() : Shared preference migration completed"
            // Codes 1 and 4 yield bare prefixes that differ only in the spacing before the colon.
            // Any code outside 0 to 4 gives the failed-fetch text, and the handler is never read.
            4 -> "Core_MigrationHandler" +
                    " migrateSharedPreference():"
            else -> "Core_MigrationHandler migrateSharedPreference(): failed to fetch current shared pref"
        }
    }
}
