/*
 * Builds storage log text on demand, starting each message with storageInfo.data rendered as a
 * string.
 */
package app.core.storage

import functions.MessageSupplier
import app.core.ActivityInfo2

class StorageLogMessage(
    val storageInfo: ActivityInfo2,
    val messageType: Int
) : MessageSupplier {
    override fun invoke(): Any {
        return when (messageType) {
            0 -> "${storageInfo.data}" +
                    " createBaseFolderIfRequired() : Creating base folder"
            1 -> "${storageInfo.data}" +
                    " createBaseFolderIfRequired() : Folder exists"
            2 -> "${storageInfo.data}" +
                    " doesDirectoryExists() : "
            3 -> "${storageInfo.data}" +
                    " saveFile() : "
            // Code 4 and every code above it, or below 0, produce the same saveImageFile text.
            4 -> "${storageInfo.data}" +
                    " saveImageFile() : "
            else -> "${storageInfo.data}" +
                    " saveImageFile() : "
        }
    }
}
