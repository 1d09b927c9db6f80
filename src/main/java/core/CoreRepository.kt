/*
 * Keeps an SDK instance's core data on the device and fetches its authority list. Data points,
 * batches and device attributes are rows in tables reached through the cache's database adapter.
 * Registration state, sync times, push tokens and the session are preference entries. The
 * attribute cache and the debugger log config go through LocalRepository, which is built on the
 * same cache. syncAuthorities asks the server for authorities and storeAuthorities saves them, and
 * clearData empties the tracked tables and drops the session.
 */
package core

import android.content.ContentValues
import android.content.Context
import cache.ModuleCache
import core.authority.Authority
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import datapoint.AttributeEntity
import datapoint.Batch
import datapoint.DataPoint
import logging.model.LogRecord
import model.UserSession
import org.json.JSONObject
import reflection.SerializerFactory
import sdk.DeviceAttribute
import sdk.SdkInstance

// The core data of an SDK instance: data points and batches to send, device attributes, the
// user's unique id, the session and the sync and registration state.
class CoreRepository(val context: Context, val sdkInstance: SdkInstance, private val dataAccessor: ModuleCache) {
    /**
     * Built on the same ModuleCache as this repository, so both read and write one set of tables
     * and preferences.
     */
    val localRepository = LocalRepository(context, sdkInstance, dataAccessor)
    private val preference = dataAccessor.preference
    /**
     * The database wrapper inside the cache's adapter; every table method below goes through it.
     */
    private val db = dataAccessor.dbAdapter.dbAdapter

    /**
     * Only the time and details are written; the _id column is left to the table, and
     * getDataPoints reads back the id the row was given.
     */
    fun addDataPoint(dataPoint: DataPoint): Long {
        val values = ContentValues()
        values.put("gtime", dataPoint.time)
        values.put("details", dataPoint.details)
        return db.insert("DATAPOINTS", values)
    }

    /**
     * Reads at most limit rows, earliest gtime first, so a caller asking for 100 gets the 100
     * oldest points; use closes the cursor even if a column lookup throws.
     */
    fun getDataPoints(limit: Int): List<DataPoint> {
        val dataPoints = ArrayList<DataPoint>()
        db.query("DATAPOINTS", null, null, "gtime ASC", limit.toString()).use { cursor ->
            while (cursor.moveToNext()) {
                dataPoints.add(
                    DataPoint(
                        cursor.getString(cursor.getColumnIndexOrThrow("details")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("gtime"))
                    )
                )
            }
        }
        return dataPoints
    }

    /**
     * Issues one delete per point, each matched by the point's _id.
     */
    fun deleteDataPoints(dataPoints: List<DataPoint>) {
        for (dataPoint in dataPoints) db.delete("DATAPOINTS", "_id = ?", arrayOf(dataPoint.id.toString()))
    }

    /**
     * The JSON payload is stored as text, and getBatches parses it back with JSONObject.
     */
    fun addBatch(batch: Batch): Long {
        val values = ContentValues()
        values.put("batch_data", batch.payload.toString())
        values.put("retry_count", batch.retryCount)
        values.put("retry_reason", batch.retryReason)
        return db.insert("BATCH_DATA", values)
    }

    /**
     * Returns every stored batch in ascending _id order. A null retry_reason comes back as the
     * text [], and batch_data that isn't valid JSON makes JSONObject throw.
     */
    fun getBatches(): List<Batch> {
        val batches = ArrayList<Batch>()
        db.query("BATCH_DATA", null, null, "_id ASC").use { cursor ->
            while (cursor.moveToNext()) {
                batches.add(
                    Batch(
                        cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                        JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("batch_data"))),
                        cursor.getInt(cursor.getColumnIndexOrThrow("retry_count")),
                        cursor.getString(cursor.getColumnIndexOrThrow("retry_reason")) ?: "[]"
                    )
                )
            }
        }
        return batches
    }

    fun getBatchCount(): Long = db.count("BATCH_DATA")

    /**
     * Rewrites the payload and retry fields of the row whose _id equals batch.id and returns the
     * updated row count, which is 0 if that row is gone.
     */
    fun updateBatch(batch: Batch): Int {
        val values = ContentValues()
        values.put("batch_data", batch.payload.toString())
        values.put("retry_count", batch.retryCount)
        values.put("retry_reason", batch.retryReason)
        return db.update("BATCH_DATA", values, "_id = ?", arrayOf(batch.id.toString()))
    }

    fun deleteBatch(batch: Batch): Int = db.delete("BATCH_DATA", "_id = ?", arrayOf(batch.id.toString()))

    /**
     * Builds the attribute from the first row with exactly that name; with no such row the result
     * is null.
     */
    fun getDeviceAttributeByName(name: String): DeviceAttribute? {
        db.query("USERATTRIBUTES", "attribute_name = ?", arrayOf(name)).use { cursor ->
            if (!cursor.moveToFirst()) return null
            return DeviceAttribute(name, cursor.getString(cursor.getColumnIndexOrThrow("attribute_value")))
        }
    }

    /**
     * Works as an upsert by name: the update runs first, and an insert follows only when it
     * changed no row, so a stored attribute is overwritten in place.
     */
    fun addOrUpdateDeviceAttribute(attribute: DeviceAttribute) {
        val values = ContentValues()
        values.put("attribute_name", attribute.name)
        values.put("attribute_value", attribute.value)
        if (db.update("USERATTRIBUTES", values, "attribute_name = ?", arrayOf(attribute.name)) == 0) {
            db.insert("USERATTRIBUTES", values)
        }
    }

    /**
     * The id goes into the attribute cache table, where LocalRepository.getAttributeByName reads
     * it back.
     */
    fun storeUniqueId(attribute: AttributeEntity) {
        localRepository.addOrUpdateAttribute(attribute)
    }

    fun storeDebuggerLogConfig(config: LogRecord) = localRepository.storeDebuggerLogConfig(config)

    /**
     * Reads false until setRegistered has stored true.
     */
    fun isRegistered(): Boolean = preference.getBoolean("is_device_registered", false)

    fun setRegistered(isRegistered: Boolean) = preference.putBoolean("is_device_registered", isRegistered)

    fun setConfigSyncTime(time: Long) = preference.putLong("last_config_sync_time", time)

    fun setLastSyncTime(time: Long) = preference.putLong("last_event_sync_time", time)

    fun clearPushTokens() {
        preference.remove("registration_id")
        preference.remove("mi_push_token")
    }

    /**
     * Rebuilt from the JSON string that saveUserSession writes. The result is null when nothing or
     * only blanks are stored. A stored object without session_id, start_time or
     * last_interaction_time makes the JSONObject getters throw.
     */
    val session: UserSession?
        get() {
            val stored = preference.getString("user_session", null)
            if (stored.isNullOrBlank()) return null
            val json = JSONObject(stored)
            return UserSession(
                json.getString("session_id"),
                json.getString("start_time"),
                SerializerFactory.trafficSourceFromJson(json),
                json.getLong("last_interaction_time")
            )
        }

    fun saveUserSession(session: UserSession) {
        val json = JSONObject()
            .put("session_id", session.sessionId)
            .put("start_time", session.startTime)
            .put("last_interaction_time", session.lastInteractionTime)
        // The source key is left out when the serializer returns null for the session's source.
        SerializerFactory.serialize(session.source)?.let { json.put("source", it) }
        preference.putString("user_session", json.toString())
    }

    fun clearSession() = preference.remove("user_session")

    // Asks the data center for the authorities to use, telling it the blocked ones; a failed
    // request gives none.
    fun syncAuthorities(queryTime: Long, blockedAuthorities: List<String>): List<Authority> {
        // The authorities path is appended as text to the built base URI of this instance.
        val url = app.back.AppUtils.getBaseUriBuilder(sdkInstance).build().toString() + "/v1/sdk/authorities"
        val body = JSONObject().put("query_time", queryTime).put("blocked_authorities", org.json.JSONArray(blockedAuthorities))
        val connection = java.net.URL(url).openConnection() as java.net.HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("MOE-APPKEY", sdkInstance.instanceMeta.instanceId)
            connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            // Any status outside 200 to 299, such as 404, yields an empty list without the body
            // being read.
            if (connection.responseCode !in 200..299) return emptyList()
            val answer = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            // An answer with no authorities array also yields an empty list.
            val authorities = answer.optJSONArray("authorities") ?: return emptyList()
            // The array is turned back into text and decoded with Authority's serializer; a
            // decoding error lands in the catch below.
            return Json.Default.decodeFromString(ListSerializer(Authority.serializer()), authorities.toString())
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "Core_CoreRepository syncAuthorities() : " }
            return emptyList()
        } finally {
            // Runs on every path, including the early returns inside the try.
            connection.disconnect()
        }
    }

    // The key-value stores and tables the repository keeps its data in.
    val data: ModuleCache get() = dataAccessor

    // The default query parameters of a request to the data center for this instance.
    fun getBaseRequest(): request.BaseRequest {
        // The instance id serves both as the app_id query parameter and as the request config's
        // app id.
        val appId = sdkInstance.instanceMeta.instanceId
        val queryParams = JSONObject()
            .put("app_id", appId)
            .put("unique_id", app.back.getDeviceIdentity(context))
            .put("sdk_ver", app.back.AppUtils.getSdkVersion().toString())
            .put("os", "ANDROID")
            .put("app_version", global.GlobalCache.getAppMeta(context).versionCode.toString())
        return request.BaseRequest(request.RequestMeta(queryParams), request.RequestConfig(appId))
    }

    fun storeAuthorities(authorities: List<Authority>) {
        // Saved as a JSON list text under core_authorities, decodable with the same serializer
        // syncAuthorities uses. The wall-clock time of the save, in milliseconds, is recorded in
        // the preferences.
        dataAccessor.keyValueStore.put("core_authorities", Json.Default.encodeToString(ListSerializer(Authority.serializer()), authorities))
        preference.putLong("core_authority_last_sync_time", System.currentTimeMillis())
    }

    // Clears what the instance tracked: data points, batches, attributes and the session.
    fun clearData() {
        // Preference entries other than the session, such as the registration flag and the push
        // tokens, are left in place.
        localRepository.clearDataPoints()
        localRepository.clearBatches()
        localRepository.clearDeviceAttributes()
        localRepository.clearAttributeCache()
        clearSession()
    }
}
