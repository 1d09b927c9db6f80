/*
 * Runs the app's start path under Robolectric and prints what came up: the application class, the
 * default SDK instance, the launcher activity's launch URL and plugin entries, and the push token.
 * The Firebase provider, the process-lifecycle provider and the token service are put in place
 * before MainActivity is built. The test then waits, for up to ten seconds, for a push token to be
 * stored.
 */
package launch

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.draterel.app.MainActivity
import org.apache.cordova.CordovaActivity
import org.apache.cordova.PluginEntry
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pushbase.PushInstanceProvider
import registry.SdkRegistry
import testsupport.installTokenService
import testsupport.startFirebase
import testsupport.waitFor

// Starts the app under Robolectric, its host: the application from the manifest, then the
// launcher activity; prints what started. Run: see README.
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun launch() {
        val app: Application = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        // With no default instance, the SDK line and the token wait are both skipped.
        SdkRegistry.defaultInstance?.let {
            println("SDK instance: ${it.instanceMeta.instanceId} (default, enabled=${it.sdkStatus.isEnabled})")
        }
        // The manifest's providers, created as on a device, and the device's token service (stand-in).
        startFirebase()
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        installTokenService(app)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("Activity: ${activity.javaClass.name}, launch URL ${field(activity, "launchUrl")}")
        val entries = field(activity, "pluginEntries") as List<*>
        println("Plugins: ${entries.joinToString { (it as PluginEntry).service + "=" + it.pluginClass }}")
        SdkRegistry.defaultInstance?.let {
            val push = PushInstanceProvider.getRepositoryForInstance(app, it)
            waitFor { push.getPushTokens().token.isNotEmpty() }
            println("Push token: ${push.getPushTokens().token}")
        }
    }

    /**
     * Reads a declared field of CordovaActivity by reflection with access forced; a name that
     * matches no field makes getDeclaredField throw NoSuchFieldException.
     */
    private fun field(activity: CordovaActivity, name: String): Any? =
        CordovaActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(activity)
}
