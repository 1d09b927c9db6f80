/*
 * Stores string values by key in the KEY_VALUE_STORE table, with the time of the last write. put
 * tries an update first and inserts only when no row matched, get reads the first matching row and
 * delete removes the key's rows.
 */
package datastore

import android.content.ContentValues
import android.content.Context
import sdk.SdkInstance

// Values kept by key in the instance's database.
class KeyValueDb(val context: Context, val dataSource: RemoteStore, val sdkInstance: SdkInstance) {
    class Entry(val key: String, val value: String, val timestamp: Long)

    fun get(key: String): Entry? {
        /**
         * use closes the cursor, including on the early return when no row exists.
         */
        dataSource.dbAdapter.query("KEY_VALUE_STORE", "key = ?", arrayOf(key)).use { cursor ->
            if (!cursor.moveToFirst()) return null
            // getColumnIndexOrThrow throws if the table has no such column, instead of reading
            // index -1.
            return Entry(
                key,
                cursor.getString(cursor.getColumnIndexOrThrow("value")),
                cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"))
            )
        }
    }

    fun put(key: String, value: String) {
        val values = ContentValues()
        values.put("key", key)
        values.put("value", value)
        // Stores the write time in milliseconds, which get hands back as timestamp.
        values.put("timestamp", System.currentTimeMillis())
        // The first put("a", "1") updates 0 rows and so inserts a row; a later put on "a" updates
        // that row instead of adding another.
        if (dataSource.dbAdapter.update("KEY_VALUE_STORE", values, "key = ?", arrayOf(key)) == 0) {
            dataSource.dbAdapter.insert("KEY_VALUE_STORE", values)
        }
    }

    fun delete(key: String) {
        dataSource.dbAdapter.delete("KEY_VALUE_STORE", "key = ?", arrayOf(key))
    }
}
