/*
 * Maps a numeric messageType to log text for storage clearing, encryption setup and migration
 * steps, evaluated only when the logger invokes it. The companion holds shared instances for codes
 * 0 to 7, so callers can reuse them without allocating. Codes 8 to 17 have no shared field and
 * must be built with a constructor.
 */
package app.core.storage

import functions.MessageSupplier

class StorageUtilsLogMessage(val messageType: Int) : MessageSupplier {

    // The owner is not used by the message.
    constructor(owner: Any?, messageType: Int) : this(messageType)

    override fun invoke(): Any {
        return when (messageType) {
            0 -> "Core_StorageUtils clearEncryptedSharedPreferences(): clearing shared preferences"
            1 -> "Core_StorageUtils clearEncryptedSharedPreferences(): "
            2 -> "Core_StorageUtils clearEncryptedStorage(): will clear storage"
            3 -> "Core_StorageUtils clearEncryptedStorage(): completed"
            4 -> "Core_StorageUtils clearEncryptedStorage(): "
            5 -> "Core_StorageUtils deleteEncryptedDatabase(): deleting encrypted storage"
            6 -> "Core_StorageUtils deleteEncryptedDatabase(): completed"
            7 -> "Core_StorageUtils deleteEncryptedDatabase(): "
            8 -> "Core_EncryptionHandler setUpStorage(): "
            9 -> "Core_EncryptionHandler setUpStorage(): disabling storage encryption "
            10 -> "Core_EncryptionHandler setUpStorage(): enabling storage encryption "
            11 -> "Core_EncryptionHandler setUpStorage(): migrating shared pref "
            12 -> "Core_EncryptionHandler setUpStorage(): storage setup completed "
            13 -> "Core_EncryptionHandler setUpStorage() "
            14 -> "Core_MigrationHandler migrate() : migration started"
            15 -> "Core_MigrationHandler migrate() : migration completed"
            16 -> "Core_MigrationHandler migrateDatabase() : will migrate Database"
            17 -> "Core_MigrationHandler migrateDatabase() : Database migration completed"
            else -> "Core_MigrationHandler migrateDatabase():"
        }
    }

    companion object {
        /**
         * Each field is one shared instance. messageType is a val, so these instances never change
         * and can be passed to any number of log calls.
         */
        @JvmField val clearPrefsStart = StorageUtilsLogMessage(0)
        @JvmField val clearPrefsDone = StorageUtilsLogMessage(1)
        @JvmField val clearStorageStart = StorageUtilsLogMessage(2)
        @JvmField val clearStorageDone = StorageUtilsLogMessage(3)
        @JvmField val clearStorageFailed = StorageUtilsLogMessage(4)
        @JvmField val deleteDatabaseStart = StorageUtilsLogMessage(5)
        @JvmField val deleteDatabaseDone = StorageUtilsLogMessage(6)
        @JvmField val deleteDatabaseFailed = StorageUtilsLogMessage(7)
    }
}
