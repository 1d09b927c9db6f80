/*
 * Keeps one instance's trigger campaigns in a SQLite database named after the instance id, with
 * one row per campaign id. values() flattens a CampaignPathData into a row: pathsToJson turns the
 * path tree into nested JSON, and the last primary event becomes a name/attributes JSON object.
 * getPaths reverses both, using pathsFromJson for the tree. Reads are filtered by module and
 * ordered by _id, which is insertion order.
 */
package trigger

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import models.CampaignModule
import models.CampaignPath
import models.CampaignPathData
import models.PathStatus
import models.PathType
import org.json.JSONArray
import org.json.JSONObject
import sdk.Event
import sdk.SdkInstance
import storage.schema.DatabaseColumns

/**
 * The trigger campaigns of one SDK instance on disk, one row per campaign (columns as in
 * DatabaseColumns.triggerColumns), the path tree and its progress kept as JSON.
 */
class CampaignStorage(context: Context, sdkInstance: SdkInstance) :
    SQLiteOpenHelper(context, "TRIGGER_" + sdkInstance.instanceMeta.instanceId, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, campaign_id TEXT UNIQUE, " +
                "module TEXT, trigger_campaign_path TEXT, primary_event_time INTEGER, campaign_expiry_time INTEGER, " +
                "time_for_secondary_event INTEGER, job_id INTEGER, last_primary_event TEXT)"
        )
    }

    /**
     * The CREATE statement uses IF NOT EXISTS, so a version bump keeps the existing table and its
     * rows unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)

    fun addPath(campaign: CampaignPathData) {
        // campaign_id is UNIQUE, so inserting an existing id deletes the old row and inserts a new
        // one with a new _id. This moves the campaign to the end of the module's read order.
        writableDatabase.insertWithOnConflict(TABLE, null, values(campaign), SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun updateCampaign(campaign: CampaignPathData) {
        // Rewrites every column of the existing row and keeps its _id; when no row has this id,
        // nothing is written.
        writableDatabase.update(TABLE, values(campaign), "campaign_id = ?", arrayOf(campaign.campaignId))
    }

    fun updateTimestamp(campaignId: String, expiryTime: Long) {
        val values = ContentValues()
        values.put("campaign_expiry_time", expiryTime)
        writableDatabase.update(TABLE, values, "campaign_id = ?", arrayOf(campaignId))
    }

    fun deleteCampaign(campaignId: String) {
        writableDatabase.delete(TABLE, "campaign_id = ?", arrayOf(campaignId))
    }

    fun deleteAll(module: CampaignModule) {
        writableDatabase.delete(TABLE, "module = ?", arrayOf(module.name))
    }

    /**
     * Builds one CampaignPathData per row in _id order. A null last_primary_event gives a null
     * trigger. Malformed JSON in either JSON column throws JSONException out of this method, and
     * use closes the cursor on both paths.
     */
    fun getPaths(module: CampaignModule): List<CampaignPathData> =
        query(module).use { cursor ->
            val paths = ArrayList<CampaignPathData>()
            while (cursor.moveToNext()) {
                val trigger = cursor.getString(cursor.getColumnIndexOrThrow("last_primary_event"))?.let {
                    val json = JSONObject(it)
                    Event(json.getString("name"), json.getJSONObject("attributes"))
                }
                paths.add(
                    CampaignPathData(
                        module,
                        cursor.getString(cursor.getColumnIndexOrThrow("campaign_id")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("campaign_expiry_time")),
                        pathsFromJson(JSONArray(cursor.getString(cursor.getColumnIndexOrThrow("trigger_campaign_path")))),
                        cursor.getLong(cursor.getColumnIndexOrThrow("primary_event_time")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("time_for_secondary_event")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("job_id")),
                        trigger
                    )
                )
            }
            paths
        }

    fun getCampaignIds(module: CampaignModule): List<String> =
        query(module).use { cursor ->
            val ids = ArrayList<String>()
            while (cursor.moveToNext()) ids.add(cursor.getString(cursor.getColumnIndexOrThrow("campaign_id")))
            ids
        }

    private fun query(module: CampaignModule): Cursor =
        readableDatabase.query(TABLE, DatabaseColumns.triggerColumns, "module = ?", arrayOf(module.name), null, null, "_id")

    private fun values(campaign: CampaignPathData): ContentValues {
        val values = ContentValues()
        values.put("campaign_id", campaign.campaignId)
        values.put("module", campaign.module.name)
        values.put("trigger_campaign_path", pathsToJson(campaign.paths).toString())
        values.put("primary_event_time", campaign.startTime)
        values.put("campaign_expiry_time", campaign.expiryTime)
        values.put("time_for_secondary_event", campaign.allowedDuration)
        // The campaign's state is kept in the job_id column, and getPaths reads it back from
        // there.
        values.put("job_id", campaign.state)
        values.put(
            "last_primary_event",
            campaign.trigger?.let { JSONObject().put("name", it.name).put("attributes", it.attributes).toString() }
        )
        return values
    }

    private fun pathsToJson(paths: Collection<CampaignPath>): JSONArray {
        val array = JSONArray()
        for (path in paths) {
            // Each path's children are written under "next" by recursion, so the JSON nests as
            // deep as the tree. For example, a primary path with one secondary child becomes one
            // object whose next array holds one object with an empty next array.
            array.put(
                JSONObject()
                    .put("event_name", path.eventName)
                    .put("attributes", path.attributeCondition)
                    .put("type", path.type.name)
                    .put("status", path.status.name)
                    .put("complete", path.isComplete)
                    .put("next", pathsToJson(path.children))
            )
        }
        return array
    }

    private fun pathsFromJson(array: JSONArray): MutableSet<CampaignPath> {
        // LinkedHashSet keeps the JSON array's order, which is the order pathsToJson wrote.
        val paths = LinkedHashSet<CampaignPath>()
        for (i in 0 until array.length()) {
            val json = array.getJSONObject(i)
            val path = CampaignPath(
                json.getString("event_name"),
                json.getJSONObject("attributes"),
                PathType.valueOf(json.getString("type")),
                PathStatus.valueOf(json.getString("status")),
                pathsFromJson(json.getJSONArray("next"))
            )
            // isComplete is not passed to the constructor here, so it is restored from the
            // "complete" key after the path is built.
            path.isComplete = json.getBoolean("complete")
            paths.add(path)
        }
        return paths
    }

    private companion object {
        const val TABLE = "TRIGGER_CAMPAIGNS"
    }
}
