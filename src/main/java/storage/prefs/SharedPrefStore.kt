/*
 * Stores and reads the KeyValueStore's typed values in one SharedPreferences file. Each put opens
 * its own editor and calls apply(), so the change shows in memory at once and reaches disk later.
 * Several puts are therefore separate edits, not one commit.
 */
package storage.prefs

import android.content.SharedPreferences
import app.storage.KeyValueStore

// A KeyValueStore over shared preferences.
open class SharedPrefStore(val prefs: SharedPreferences) : KeyValueStore {
    override fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
    override fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)
    override fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    override fun getLong(key: String, defaultValue: Long): Long = prefs.getLong(key, defaultValue)
    override fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    override fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)
    override fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)
    override fun putFloat(key: String, value: Float) = prefs.edit().putFloat(key, value).apply()
    override fun putStringSet(key: String, value: Set<String>) = prefs.edit().putStringSet(key, value).apply()
    /**
     * Returns an empty set both when the key is missing and when the platform returns null for it.
     */
    override fun getSentActivityList(): Set<String> = prefs.getStringSet("sent_activity_list", emptySet()) ?: emptySet()
    override fun remove(key: String) = prefs.edit().remove(key).apply()
}
