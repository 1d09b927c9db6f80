/*
 * On each creation, the activity registers itself in the PluginState singleton and rebuilds an
 * in-app dialog holder from the keys and helper kept there. The holder receives the application
 * context and a weak reference to this activity's fragment manager. Its log level is ERROR only
 * when the tertiary key equals "production", and DEBUG otherwise.
 */
package jaltatec.cordova.plugins

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.device.PluginState
import app.inapp2.InAppDialogHolder
import app.inapp2.LogLevel
import java.lang.ref.WeakReference

open class ZennonexBaseActivity: FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = applicationContext
        val fm: FragmentManager = supportFragmentManager
        val pluginState = PluginState.getInstance()
        pluginState.activity = this
        // The keys are read and the holder assigned under the state object's lock, so other code
        // synchronizing on it sees them together. Stored extras, when not null, are then assigned
        // to the new holder's state.
        synchronized(pluginState) {
            val primaryKey = pluginState.primaryKey
            val secondaryKey = pluginState.secondaryKey
            val tertiaryKey = pluginState.tertiaryKey
            val store = pluginState.helper
            val extraKey = pluginState.extraKey
            pluginState.settingsStore = InAppDialogHolder(
                context,
                WeakReference<FragmentManager?>(fm),
                primaryKey,
                secondaryKey,
                tertiaryKey,
                store,
                extraKey,
                if ("production" == tertiaryKey) LogLevel.ERROR else LogLevel.DEBUG
            )
            val map = pluginState.extras
            if (null != map)
                pluginState.settingsStore!!.state = map
        }

    }
}
