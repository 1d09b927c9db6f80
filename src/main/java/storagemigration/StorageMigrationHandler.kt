/*
 * Moves an instance's preferences between the plain and the encrypted file by copying every entry
 * and then clearing the source. It also writes the instance's encryption state and version into a
 * common preferences file, under keys suffixed with the instance id. The migrate methods only copy
 * and never record a state. upgradeEncryption records a state without copying anything.
 */
package storagemigration

import android.content.Context
import inapp.util.SdkStarter
import sdk.SdkInstance
import security.EncryptionState
import security.EncryptionVersion

// Moves an instance's preferences between the plain and the encrypted store when its storage
// encryption setting changes, and records the state the storage is in.
class StorageMigrationHandler(private val context: Context, private val sdkInstance: SdkInstance) {
    private val appId = sdkInstance.instanceMeta.instanceId

    private fun copy(from: String, to: String) {
        val source = SdkStarter.sharedPreference(context, from)
        val editor = SdkStarter.sharedPreference(context, to).edit()
        // Values of any other type are skipped, and a set's elements are written as their
        // toString() forms.
        for ((key, value) in source.all) {
            when (value) {
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Float -> editor.putFloat(key, value)
                is Set<*> -> editor.putStringSet(key, value.map { it.toString() }.toSet())
            }
        }
        editor.apply()
        // Clearing after the copy leaves the data only in the target file, so later reads of the
        // source get defaults.
        source.edit().clear().apply()
    }

    fun migrateToNonEncrypted(context: Context, sdkInstance: SdkInstance, version: EncryptionVersion) {
        sdkInstance.logger.log { "Core_StorageMigrationHandler migrateToNonEncrypted() : from $version" }
        copy("pref_moe_encrypted", "pref_moe")
    }

    fun migrateToEncrypted(context: Context, sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "Core_StorageMigrationHandler migrateToEncrypted() : " }
        copy("pref_moe", "pref_moe_encrypted")
    }

    // The encrypted store keeps its values; only the recorded version moves on.
    fun upgradeEncryption(version: EncryptionVersion) {
        sdkInstance.logger.log { "Core_StorageMigrationHandler upgradeEncryption() : from $version" }
        saveEncryptionState(EncryptionState.ENCRYPTED, EncryptionVersion.ENCRYPTED_V2)
    }

    fun saveEncryptionState(state: EncryptionState, version: EncryptionVersion) {
        // The state is stored as its enum ordinal, so reordering EncryptionState's constants
        // changes what stored numbers mean. The version is stored by name.
        SdkStarter.sharedPreference(context, "pref_moe_common").edit()
            .putInt("is_storage_encryption_enabled$appId", state.ordinal)
            .putString("core_moengage_pref_state$appId", version.name)
            .apply()
    }
}
