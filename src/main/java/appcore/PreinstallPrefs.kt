/*
 * Wraps the private preferences file "preinstall_prefs" and reads string values from it. The file
 * is opened once per process, through the application context.
 */
package appcore

import android.content.Context
import android.content.SharedPreferences

// The stored preinstall attribution values (partner, campaign), in the app's preferences.
class PreinstallPrefs private constructor(private val preferences: SharedPreferences) {

    /**
     * A missing key reads as "", so an absent value and an empty one look the same.
     */
    fun getString(key: String): String = preferences.getString(key, "") ?: ""

    companion object {
        @Volatile
        private var instance: PreinstallPrefs? = null

        @JvmStatic
        fun getInstance(context: Context): PreinstallPrefs = instance ?: synchronized(this) {
            // Checked again inside the lock so that two threads racing past the first check still
            // build only one wrapper.
            instance ?: PreinstallPrefs(
                context.applicationContext.getSharedPreferences("preinstall_prefs", Context.MODE_PRIVATE)
            ).also { instance = it }
        }
    }
}
