/*
 * Creates the SQLite schema for one database file: tracked data points, batches with their retry
 * count and reason, an attribute cache, a key-value table and user attributes. On an upgrade the
 * same creation runs again.
 */
package storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

// The SDK instance's database: tracked data points, batches ready to sync, the user attribute
// cache and a key-value table.
class DatabaseHelper(context: Context, name: String) : SQLiteOpenHelper(context, name, null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // Every statement uses IF NOT EXISTS, so running onCreate again over existing tables
        // leaves them and their rows unchanged.
        db.execSQL("CREATE TABLE IF NOT EXISTS DATAPOINTS (_id INTEGER PRIMARY KEY AUTOINCREMENT, gtime INTEGER, details TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS BATCH_DATA (_id INTEGER PRIMARY KEY AUTOINCREMENT, batch_data TEXT, retry_count INTEGER DEFAULT 0, retry_reason TEXT)")
        // The name column is UNIQUE, so a second row with the same name breaks the constraint
        // rather than adding a duplicate.
        db.execSQL("CREATE TABLE IF NOT EXISTS ATTRIBUTE_CACHE (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, value TEXT, last_tracked_time INTEGER, datatype TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS KEY_VALUE_STORE (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT, timestamp INTEGER)")
        db.execSQL("CREATE TABLE IF NOT EXISTS USERATTRIBUTES (_id INTEGER PRIMARY KEY AUTOINCREMENT, attribute_name TEXT UNIQUE, attribute_value TEXT)")
    }

    /**
     * The version is 1. An upgrade only creates missing tables; it never alters or drops existing
     * ones.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
