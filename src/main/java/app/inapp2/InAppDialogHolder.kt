package app.inapp2

import android.content.Context
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import app.inapp2.LogLevel
import consent.ConsentDialogFragment
import consent.ConsentSink
import inapp.PreferenceStore
import zennonex.config.Event
import java.lang.ref.WeakReference

/**
 * Holds the consent dialog fragment and the web view shown in it.
 */
class InAppDialogHolder(
    context: Context,
    managerRef: WeakReference<FragmentManager?>,
    @JvmField val eventName: String?,
    @JvmField val appId: String?,
    @JvmField val apiKey: String?,
    /**
     * Listener used to notify close events and failed shows.
     */
    listener: PreferenceStore?,
    @JvmField val instanceId: String?,
    @JvmField val mode : LogLevel,
) {
    /**
     * Lock for thread-safe access.
     */
    @JvmField val lock: Any = Any()

    val appContext: Context
    val managerRef: WeakReference<FragmentManager?>
    @JvmField val listener: PreferenceStore?

    @Volatile
    @JvmField var isShowing: Boolean = false

    /**
     * Cached reference to the current consent web view. Access is guarded by the lock.
     */
    var webDialog: ConsentSink? = null

    @JvmField var state: Any = emptyMap<String, Any>()

    init {
        appContext = context.applicationContext
        this.managerRef = managerRef
        this.listener = listener

        // Runs before any locking; only the first holder to find the flag unset does the cleanup.
        clearMatchingPreferences()

        synchronized(lock) {
            // Uses the same tag as findDialogFragment. A leftover dialog is dismissed and reported
            // closed with Event.None.
            val fragment = managerRef.get()?.findFragmentByTag("a")

            if (fragment != null) {
                try {
                    val dialogFragment = fragment as? ConsentDialogFragment
                    dialogFragment?.dismissAllowingStateLoss()
                    listener?.closeWithSuccess(Event.None)
                } catch (e: Exception) {
                    // A leftover dialog that cannot be dismissed is ignored.
                }
            }
        }
    }

    /**
     * Creates and caches a new consent web view unless a dialog is already showing.
     */
    fun createWebView(): ConsentSink? {
        synchronized(lock) {
            // Returns null rather than creating a second view while a dialog is showing or
            // attached.
            if (isShowing || findDialogFragment() != null) {
                return null
            }

            // The previous view is disposed first, so only one view stays cached.
            webDialog?.dispose()
            webDialog = null

            val webView = ConsentSink(appContext)
            // This setting applies to every WebView in the process and is not reset here.
            if (mode == LogLevel.DEBUG) WebView.setWebContentsDebuggingEnabled(true)

            // Sends the view's ready and close callbacks back to this holder.
            val dismissCallback = InAppCampaign(this@InAppDialogHolder, webView)

            webView.setListener(dismissCallback)

            webDialog = webView

            return webView
        }
    }

    /**
     * Finds the dialog fragment by tag.
     */
    fun findDialogFragment(): Fragment? {
        val fragmentManager = managerRef.get()
        return fragmentManager?.findFragmentByTag("a")
    }

    /**
     * On first use, loads the default preferences and clears all keys matching the configured prefixes.
     */
    fun clearMatchingPreferences() {
        if (!PreferencesCache.isInitialized) {
            PreferencesCache.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext)
            PreferencesCache.isInitialized = true

            val keys = PreferencesCache.sharedPreferences.all.keys

            val keysToRemove = mutableListOf<String>()

            for (key in keys) {
                val prefixes = PreferencesCache.keyPrefixes
                // An empty prefix list removes nothing.
                if (prefixes.isEmpty()) continue

                for (prefix in prefixes) {
                    // The first matching prefix is enough; break keeps a key from being added
                    // twice.
                    if (key.startsWith(prefix)) {
                        keysToRemove.add(key)
                        break
                    }
                }
            }

            // Remove matched keys in a single batch operation.
            val editor = PreferencesCache.sharedPreferences.edit()
            for (key in keysToRemove) {
                editor.remove(key)
            }
            // apply() updates memory at once and writes to disk in the background; it runs even
            // when nothing was matched.
            editor.apply()
        }
    }

    companion object {

        const val DEFAULT_FLAG: Int = 0
    }
}
