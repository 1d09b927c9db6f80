/*
 * Reads and writes an instance's settings in its preferences and the attribute cache in its
 * database, and empties the data tables on reset. Feature status, debugger log config and tracking
 * choices are preference values, several of them JSON strings. Each reader falls back to a default
 * when its key is missing.
 */
package core

import android.content.ContentValues
import android.content.Context
import cache.ModuleCache
import common.DevPreferences
import datapoint.AttributeEntity
import logging.model.LogRecord
import org.json.JSONObject
import sdk.SdkInstance
import sdk.SdkStatus

// What an SDK instance keeps on the device: its preferences and its database tables.
class LocalRepository(val context: Context, val sdkInstance: SdkInstance, val dataAccessor: ModuleCache) {
    /**
     * These are getters, so each access fetches the store from the cache again.
     */
    private val preference get() = dataAccessor.preference
    private val db get() = dataAccessor.dbAdapter.dbAdapter

    fun getSdkStatus(): SdkStatus {
        // With no stored status the SDK counts as enabled. A stored object without isSdkEnabled
        // also gives true, while stored text that isn't JSON makes JSONObject throw.
        val status = preference.getString("feature_status", null) ?: return SdkStatus(true)
        return SdkStatus(JSONObject(status).optBoolean("isSdkEnabled", true))
    }

    fun isSdkEnabled(): Boolean = getSdkStatus().isEnabled

    /**
     * Push needs both the SDK to be enabled and the remote module status to allow push.
     */
    fun isPushEnabled(): Boolean = isSdkEnabled() && sdkInstance.remoteConfig.moduleStatus.isPushEnabled

    fun isDebugLogEnabled(): Boolean = preference.getBoolean("enable_logs", false)

    fun getDebuggerLogConfig(): LogRecord {
        // A missing config reads as {}, which gives level 3, logging off and expiry -1.
        // storeDebuggerLogConfig writes the same three keys.
        val json = JSONObject(preference.getString("debugger_log_config", null) ?: "{}")
        return LogRecord(json.optInt("logLevel", 3), json.optBoolean("isLoggingEnabled", false), json.optLong("expiryTime", -1L))
    }

    fun storeDebuggerLogConfig(config: LogRecord) {
        val json = JSONObject()
            .put("logLevel", config.logLevel)
            .put("isLoggingEnabled", config.isLoggingEnabled)
            .put("expiryTime", config.expiryTime)
        preference.putString("debugger_log_config", json.toString())
    }

    fun getUserUniqueId(): String? = getAttributeByName("USER_ATTRIBUTE_UNIQUE_ID")?.value

    /**
     * An absent key gives the empty string, never null.
     */
    fun getGaid(): String = preference.getString("PREF_KEY_MOE_GAID", "") ?: ""

    fun getDeviceIdentifierTrackingState(): DeviceIdentifierTrackingState {
        val json = JSONObject(preference.getString("device_identifier_tracking_preference", null) ?: "{}")
        return DeviceIdentifierTrackingState(json.optBoolean("isAdIdTrackingEnabled", false))
    }

    /**
     * Reads the same opt-out key as getDataTrackingState, so the two always agree.
     */
    fun getDevPreferences(): DevPreferences = DevPreferences(preference.getBoolean("data_tracking_opt_out", false))

    fun getDataTrackingState(): DataTrackingState = DataTrackingState(preference.getBoolean("data_tracking_opt_out", false))

    fun getAttributeByName(name: String): AttributeEntity? {
        // Only the first row with that name is used; with no row the result is null.
        db.query("ATTRIBUTE_CACHE", "name = ?", arrayOf(name)).use { cursor ->
            if (!cursor.moveToFirst()) return null
            return AttributeEntity(
                cursor.getLong(cursor.getColumnIndexOrThrow("last_tracked_time")),
                cursor.getString(cursor.getColumnIndexOrThrow("name")),
                cursor.getString(cursor.getColumnIndexOrThrow("value")),
                cursor.getString(cursor.getColumnIndexOrThrow("datatype"))
            )
        }
    }

    fun addOrUpdateAttribute(attribute: AttributeEntity) {
        val values = ContentValues()
        values.put("name", attribute.name)
        values.put("value", attribute.value)
        values.put("last_tracked_time", attribute.lastTrackedTime)
        values.put("datatype", attribute.dataType)
        // The update runs first and an insert follows only when no row changed, so as long as
        // writes come through here, each name keeps one row.
        if (db.update("ATTRIBUTE_CACHE", values, "name = ?", arrayOf(attribute.name)) == 0) {
            db.insert("ATTRIBUTE_CACHE", values)
        }
    }

    /**
     * The null where clause deletes every row of the table, and the same holds for the clear
     * methods below.
     */
    fun clearDataPoints() {
        db.delete("DATAPOINTS", null, null)
    }

    fun clearBatches() {
        db.delete("BATCH_DATA", null, null)
    }

    fun clearDeviceAttributes() {
        db.delete("USERATTRIBUTES", null, null)
    }

    fun clearAttributeCache() {
        db.delete("ATTRIBUTE_CACHE", null, null)
    }
}

// Whether the user opted out of data tracking.
class DataTrackingState(val isOptedOut: Boolean)

// Which device identifiers may be tracked.
class DeviceIdentifierTrackingState(val isAdIdTrackingEnabled: Boolean)
