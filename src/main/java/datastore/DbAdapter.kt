/*
 * Wraps the database of a DatabaseHelper. Each call asks the helper for a readable or writable
 * database and passes the table, the where clause with its ? placeholders and the matching
 * arguments straight to SQLite.
 */
package datastore

import android.content.ContentValues
import android.database.Cursor
import storage.DatabaseHelper

// Reads and writes the instance's database; selections take their values as arguments.
class DbAdapter(val dbHelper: DatabaseHelper) {
    fun insert(table: String, values: ContentValues): Long = dbHelper.writableDatabase.insert(table, null, values)

    /**
     * Returns the number of rows changed; KeyValueDb.put uses zero to decide whether to insert.
     */
    fun update(table: String, values: ContentValues, where: String?, whereArgs: Array<String>?): Int =
        dbHelper.writableDatabase.update(table, values, where, whereArgs)

    /**
     * A null where clause deletes every row in the table.
     */
    fun delete(table: String, where: String?, whereArgs: Array<String>?): Int =
        dbHelper.writableDatabase.delete(table, where, whereArgs)

    /**
     * Returns all columns; the caller must close the cursor.
     */
    fun query(table: String, where: String?, whereArgs: Array<String>?, orderBy: String? = null, limit: String? = null): Cursor =
        dbHelper.readableDatabase.query(table, null, where, whereArgs, null, null, orderBy, limit)

    fun count(table: String): Long =
        android.database.DatabaseUtils.queryNumEntries(dbHelper.readableDatabase, table)
}
