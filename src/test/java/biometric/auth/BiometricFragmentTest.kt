/*
 * Robolectric tests of the biometric flow around the Fingerprint plugin. ProfileWriterOrPromptTask
 * starts BiometricActivity for a result with options from the call's arguments, and
 * PluginResultTask hands answers to the plugin's callback. BiometricAuthCallback turns each prompt
 * outcome into the activity's result (result code plus code and message extras) or, for the
 * negative button, into a device-credential request. prompt builds a resumed BiometricActivity
 * from extras and answer reads a finished one's result.
 */
package biometric.auth

import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.os.Bundle
import androidx.biometric.BiometricPrompt
import androidx.profileinstaller.ProfileWriterOrPromptTask
import com.draterel.app.MainActivity
import de.niklasmerz.cordova.biometric.BiometricActivity
import de.niklasmerz.cordova.biometric.Fingerprint
import javax.crypto.Cipher
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaActivity
import org.apache.cordova.CordovaWebView
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BiometricFragmentTest {

    @Test
    fun launcherStartsThePromptActivityWithTheOptions() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val appView = CordovaActivity::class.java.getDeclaredField("appView").apply { isAccessible = true }
        // The plugin instance the app's Cordova web view holds, so the tasks act on the real
        // activity.
        val plugin = (appView.get(activity) as CordovaWebView).pluginManager.getPlugin("Fingerprint") as Fingerprint
        val results = mutableListOf<PluginResult>()
        // Collects every PluginResult sent to the callback assigned here.
        plugin.a = object : CallbackContext("fp", null) {
            override fun sendPluginResult(result: PluginResult) { results += result }
        }

        // The third argument reaches the intent as its requestCode extra; the start itself uses
        // request code 1.
        ProfileWriterOrPromptTask(plugin, JSONArray("""[{"title":"Pay","disableBackup":true,"invalidateOnEnrollment":true,"secret":"s3"}]"""), 7).run()
        // Takes the start that Robolectric recorded for this activity.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BiometricActivity::class.java.name, started.intent.component!!.className)
        assertEquals(1, started.requestCode)
        val extras = started.intent.extras!!
        assertEquals("Pay", extras.getString("title"))
        assertTrue(extras.getBoolean("disableBackup"))
        assertTrue(extras.getBoolean("invalidateOnEnrollment"))
        assertEquals("s3", extras.getString("secret"))
        assertEquals(7, extras.getInt("requestCode"))

        // A later call keeps the title and backup setting but resets invalidateOnEnrollment and secret.
        ProfileWriterOrPromptTask(plugin, JSONArray("[{}]"), 8).run()
        val again = shadowOf(activity).nextStartedActivityForResult.intent.extras!!
        assertEquals("Pay", again.getString("title"))
        assertTrue(again.getBoolean("disableBackup"))
        assertFalse(again.getBoolean("invalidateOnEnrollment"))
        assertNull(again.getString("secret"))

        // The prompt's answers reach the plugin's callback: type 0 a success string, others a result.
        PluginResultTask(plugin, "biometric_success", 0).run()
        PluginResultTask(plugin, PluginResult(PluginResult.Status.ERROR, -108), 1).run()
        // A string result's message is JSON-quoted, an integer one's is not.
        assertEquals(listOf("\"biometric_success\"", "-108"), results.map { it.message })
    }

    /**
     * Defaults: backup allowed, no secret.
     */
    private fun prompt(disableBackup: Boolean = false, secret: String? = null): BiometricActivity {
        val extras = Bundle().apply {
            putBoolean("disableBackup", disableBackup)
            putString("title", "Pay")
            putString("description", "Confirm")
            putString("secret", secret)
        }
        val intent = Intent().putExtras(extras)
        return Robolectric.buildActivity(BiometricActivity::class.java, intent).setup().get()
    }

    // The finished activity's result: resultCode, error code, message.
    private fun answer(act: BiometricActivity): Triple<Int, Int, String?> {
        val shadow = shadowOf(act)
        assertTrue(act.isFinishing)
        // A missing code extra reads as 0.
        return Triple(shadow.resultCode, shadow.resultIntent.getIntExtra("code", 0), shadow.resultIntent.getStringExtra("message"))
    }

    @Test
    fun promptOutcomesGiveTheirAnswers() {
        val cancel = prompt()
        // User cancel is answered -108 with the callback's own message instead of the system text.
        BiometricAuthCallback(cancel).onAuthenticationError(BiometricPrompt.ERROR_USER_CANCELED, "Cancelled")
        assertEquals(Triple(Activity.RESULT_CANCELED, -108, "Authentication cancelled"), answer(cancel))

        val lockout = prompt()
        // Lockout is answered -111 and keeps the system text.
        BiometricAuthCallback(lockout).onAuthenticationError(BiometricPrompt.ERROR_LOCKOUT, "Too many attempts")
        assertEquals(Triple(Activity.RESULT_CANCELED, -111, "Too many attempts"), answer(lockout))

        val other = prompt()
        // Other errors pass their code and text through.
        BiometricAuthCallback(other).onAuthenticationError(BiometricPrompt.ERROR_HW_UNAVAILABLE, "No hardware")
        assertEquals(Triple(Activity.RESULT_CANCELED, BiometricPrompt.ERROR_HW_UNAVAILABLE, "No hardware"), answer(other))

        val success = prompt()
        BiometricAuthCallback(success).onAuthenticationSucceeded(result(null))
        assertEquals(Activity.RESULT_OK, shadowOf(success).resultCode)

        // A failure while handling the result is answered with its error type's code.
        val failed = prompt(secret = "s3")
        // The cipher is created but never initialised with a key.
        BiometricAuthCallback(failed).onAuthenticationSucceeded(result(BiometricPrompt.CryptoObject(Cipher.getInstance("AES/ECB/PKCS5Padding"))))
        assertEquals(BiometricError.BIOMETRIC_UNKNOWN_ERROR.code, answer(failed).second)
    }

    @Test
    fun negativeButtonFallsBackToTheDeviceCredentialWhenAllowed() {
        val noBackup = prompt(disableBackup = true)
        BiometricAuthCallback(noBackup).onAuthenticationError(BiometricPrompt.ERROR_NEGATIVE_BUTTON, "Use password")
        // With backup disabled the negative button answers -108, as a cancel does.
        assertEquals(-108, answer(noBackup).second)

        val unsecured = prompt()
        // Robolectric's keyguard reports no secure lock by default, so the fallback is refused
        // with -110.
        BiometricAuthCallback(unsecured).onAuthenticationError(BiometricPrompt.ERROR_NEGATIVE_BUTTON, "Use password")
        assertEquals(-110, answer(unsecured).second)

        val secured = prompt()
        val keyguard = shadowOf(secured.getSystemService(KeyguardManager::class.java))
        keyguard.setIsKeyguardSecure(true)
        keyguard.setIsDeviceSecure(true)
        // With a secure keyguard and device the callback starts the credential check with request
        // code 2 and keeps the activity open.
        BiometricAuthCallback(secured).onAuthenticationError(BiometricPrompt.ERROR_NEGATIVE_BUTTON, "Use password")
        val started = shadowOf(secured).nextStartedActivityForResult
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, started.intent.action)
        assertEquals(2, started.requestCode)
        assertFalse(secured.isFinishing)
    }

    /**
     * The result is built through its declared constructor, made accessible, as a biometric
     * authentication.
     */
    private fun result(crypto: BiometricPrompt.CryptoObject?) =
        BiometricPrompt.AuthenticationResult::class.java
            .getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.javaPrimitiveType)
            .apply { isAccessible = true }
            .newInstance(crypto, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
}
