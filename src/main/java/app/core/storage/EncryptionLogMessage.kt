/*
 * Supplies encryption handler log text chosen by messageType: 0 gives the enabled message, and any
 * other value gives the storeCurrentState prefix. The handler is never read.
 */
package app.core.storage

import compliance.ComplianceRequest
import functions.MessageSupplier

class EncryptionLogMessage(
    val handler: ComplianceRequest,
    val messageType: Int
) : MessageSupplier {
    override fun invoke(): Any {
        return when (messageType) {
            0 -> "Core_EncryptionHandler" +
                    " onStorageEncryptionEnabled() : Storage Encryption is enabled, will encrypt stored data"
            else -> "Core_EncryptionHandler storeCurrentState(): "
        }
    }
}
