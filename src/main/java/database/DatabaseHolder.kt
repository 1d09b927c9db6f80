/*
 * Opens one SQLite database per SDK instance, named after the instance id, and creates its single
 * campaign table on first use. Reads take their columns, filter, order and row limit from a
 * QueryParams, and writes replace any row that has the same campaign id.
 */
package database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import db.QueryParams
import sdk.SdkInstance

// The push database of an SDK instance: the campaigns shown (table CAMPAIGNLIST).
class DatabaseHolder(context: Context, sdkInstance: SdkInstance) {
    /**
     * Adding the instance id to the name gives each instance its own database file, so instances
     * never share campaign rows.
     */
    val dbAdapter = DbAdapter(context, "moe_push_" + sdkInstance.instanceMeta.instanceId)

    class DbAdapter(context: Context, name: String) : SQLiteOpenHelper(context, name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE CAMPAIGNLIST (campaign_id TEXT PRIMARY KEY, ttl INTEGER)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }

        // A negative limit becomes null, which means no LIMIT clause. For example, a QueryParams
        // with bit 8 set holds -1, so every matching row is returned. A null selection passes no
        // where clause, so the query reads the whole table.
        fun query(table: String, queryParams: QueryParams): Cursor? = readableDatabase.query(
            table, queryParams.projection, queryParams.selection?.selection, queryParams.selection?.selectionArgs,
            null, null, queryParams.orderBy, if (queryParams.limit < 0) null else queryParams.limit.toString()
        )

        // Because campaign_id is the primary key, inserting an id that is already stored replaces
        // that row. The result is the new row id, or -1 on error.
        fun insert(table: String, values: ContentValues): Long =
            writableDatabase.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
