/*
 * Robolectric tests of DeferredTask, whose first constructor argument picks the case: 3
 * regenerates a SecureStorage key pair, 6 saves a Badge config, 5 and 9 load a script into the
 * Cordova web view, and 4 runs a SerialExecutor's queue. Plugins are initialised against a real
 * MainActivity's web view and interface, read from CordovaActivity's private fields.
 */
package app.device

import android.content.Context
import android.webkit.WebView
import com.crypho.plugins.SecureStorage
import com.draterel.app.MainActivity
import coroutines.TaskDispatcher
import cordova.plugins.Diagnostic
import de.appplant.cordova.plugin.badge.Badge
import executors.SerialExecutor
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaActivity
import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.CordovaWebView
import org.apache.cordova.PluginResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.interfaces.RSAPrivateKey

@RunWith(RobolectricTestRunner::class)
class DeferredTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val appView = field("appView") as CordovaWebView

    /**
     * getDeclaredField on CordovaActivity finds only fields declared in that class, not in the
     * app's subclass.
     */
    private fun field(name: String) =
        CordovaActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(activity)

    /** Initialises a plugin the way Cordova's PluginManager does. */
    private fun <T : CordovaPlugin> init(plugin: T): T = plugin.apply {
        // The plugin's simple class name serves as its service name.
        privateInitialize(javaClass.simpleName, field("cordovaInterface") as CordovaInterface, appView, appView.preferences)
    }

    @Test
    fun secureStorageCaseRegeneratesTheKeyPairOrAnswersItsError() {
        var answer: PluginResult? = null
        val storage = init(SecureStorage())
        storage.b = "vault"
        // The test uses what d returns for "vault" as the key store alias.
        val alias = storage.d("vault")
        val prefs = app.getSharedPreferences("SS_vault", Context.MODE_PRIVATE)
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        fun run(validity: Int?) {
            answer = null
            // A token is written before each run, so the empty preferences afterwards show that
            // the case cleared them.
            prefs.edit().putString("token", "secret").commit()
            storage.e = object : CallbackContext("cb", appView) {
                override fun sendPluginResult(pluginResult: PluginResult) { answer = pluginResult }
            }
            // Runs the case on the test thread.
            DeferredTask(3, storage, validity).run()
            assertTrue(prefs.all.isEmpty())
            assertNull(storage.e)
            assertFalse(storage.g)
        }

        // An old pair under the service's alias is replaced by a new 2048-bit RSA pair.
        val old = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
            .apply { initialize(storage.h.createBiometricKeySpec(alias, 60)) }.generateKeyPair()
        // The pair made just above under the same alias must be replaced by this run.
        run(60)
        assertEquals(PluginResult.Status.OK.ordinal, answer!!.status)
        val key = keyStore.getKey(alias, null) as RSAPrivateKey
        assertNotEquals(old.private, key)
        assertEquals(2048, key.modulus.bitLength())

        // Without a validity the spec cannot be built: the old pair is gone and the error answered.
        run(null)
        assertEquals(PluginResult.Status.ERROR.ordinal, answer!!.status)
        // Plugin result messages are JSON-encoded, hence the leading quote.
        assertTrue(answer!!.message.startsWith("\"Generate RSA Encryption Keys failed. "))
        assertFalse(keyStore.containsAlias(alias))
    }

    @Test
    fun badgeCaseSavesConfigAndScriptCasesLoadScriptIntoWebView() {
        DeferredTask(6, init(Badge()), JSONObject("""{"indicator":"badge","autoClear":true}""")).run()
        val saved = app.getSharedPreferences("badge", 0).getString("badge.config", null)
        // The saved text equals the given JSON, keys in the same order.
        assertEquals("""{"indicator":"badge","autoClear":true}""", saved)

        // The shadow records the last URL loaded into the Cordova web view.
        val view = shadowOf(appView.view as WebView)
        DeferredTask(5, init(Diagnostic()), "diagnostic.ready()").run()
        assertEquals("javascript:diagnostic.ready()", view.lastLoadedUrl)
        // Case 9 takes the script first and the view second; both script cases prefix it with
        // javascript:.
        DeferredTask(9, "app.resume()", appView).run()
        assertEquals("javascript:app.resume()", view.lastLoadedUrl)
    }

    @Test
    fun executorCaseRunsQueuedTasksInOrderAndHandsBackAfterSixteen() {
        val ran = mutableListOf<Int>()
        val handedBack = mutableListOf<Runnable>()
        // Always asks for dispatch and only collects the task handed back, so the test decides
        // when it runs.
        val dispatcher = object : TaskDispatcher {
            override fun isDispatchNeeded(executor: SerialExecutor) = true
            override fun dispatch(executor: SerialExecutor, task: Runnable) { handedBack.add(task) }
        }
        val executor = SerialExecutor(dispatcher)
        (1 until 20).forEach { i -> executor.queue.add(Runnable { ran.add(i) }) }

        // Case 4 runs its own task (0) and then queued ones; after 16 tasks, 0 to 15, it hands one
        // continuation to the dispatcher, whose run finishes 16 to 19.
        DeferredTask(4, executor, Runnable { ran.add(0) }).run()
        assertEquals((0..15).toList(), ran)
        handedBack.single().run()
        assertEquals((0 until 20).toList(), ran)
    }
}
