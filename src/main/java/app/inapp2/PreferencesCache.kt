package app.inapp2

import android.content.SharedPreferences

/**
 * The default preferences where the consent protocols are kept, under the IAB keys of each
 * protocol: "IAB" + kind + "_" + name (TCF, GPP, USPrivacy).
 */
object PreferencesCache {
    @JvmField
    var isInitialized: Boolean = false

    lateinit var sharedPreferences: SharedPreferences

    @JvmField
    val keyPrefixes: List<String> = listOf("IABTCF_", "IABGPP_", "IABUSPrivacy_")

    /**
     * Saves each value of the protocol kind under its IAB key; whole numbers and booleans keep
     * their type, anything else is stored as text.
     */
    @JvmStatic
    fun savePreferences(kind: String, values: Map<*, *>) {
        val editor = sharedPreferences.edit()
        for ((name, value) in values) {
            val key = "IAB${kind}_$name"
            when (value) {
                is Int -> editor.putInt(key, value)
                is Boolean -> editor.putBoolean(key, value)
                else -> editor.putString(key, value.toString())
            }
        }
        editor.apply()
    }
}
