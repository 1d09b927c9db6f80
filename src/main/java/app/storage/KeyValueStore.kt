/*
 * Declares typed put and get calls by string key for strings, longs, ints and booleans, each get
 * taking a default value. Floats and string sets can only be written here, and there is no get for
 * either.
 */
package app.storage

// A store of typed values by key (the SDK's preferences).
interface KeyValueStore {
    fun putString(key: String, value: String)
    fun getString(key: String, defaultValue: String?): String?
    fun putLong(key: String, value: Long)
    fun getLong(key: String, defaultValue: Long): Long
    fun putInt(key: String, value: Int)
    fun getInt(key: String, defaultValue: Int): Int
    fun putBoolean(key: String, value: Boolean)
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun putFloat(key: String, value: Float)
    fun putStringSet(key: String, value: Set<String>)
    /**
     * Takes no key, so which stored entry it reads is fixed by the implementation.
     */
    fun getSentActivityList(): Set<String>
    fun remove(key: String)
}
