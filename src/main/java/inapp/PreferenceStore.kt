/*
 * Wraps one backing object in data and uses type to record which kind of object the constructor
 * chose. Each operation casts data to the kind it needs: SharedPreferences for the key-value
 * methods, a Cipher for RSA work, a flat name/value list, a FilterCondition for condition checks,
 * an OrientationState, a PluginState, a Bundle, a DatabaseHelper or a GaidState. Calling a method
 * whose cast does not fit the backing object throws a cast exception, so an instance is usable
 * only through the methods that match how it was built. Orientation handling compares each call
 * against the activity name and orientation saved by the previous call, then overwrites them.
 */
package inapp

import android.content.ContentValues
import android.content.SharedPreferences
import android.os.Bundle
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import app.back.DispatchRunnable
import app.biometric.BiometricType
import net.valroza.TimedCache
import app.conditions.ComparableValue
import app.conditions.ConditionValue
import app.config.CacheConfig
import app.core.GaidState
import app.core.LockType
import app.core.OrientationState
import storage.DatabaseHelper
import app.database.DeleteRunnable
import app.dates.DateHelper
import app.device.PluginState
import zennonex.config.Event
import app.filters.FilterCondition
import logging.Logger
import app.net.StringArrayHolder
import registry.SdkRegistry
import app.state.InAppState
import app.storage.KeyValueStore
import app.tasks.RenderEvent
import app.threads.ThreadFactoryProvider
import com.google.gson.Gson
import java.security.Key
import java.security.KeyStore
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.RSAKeyGenParameterSpec
import java.util.Calendar
import java.util.Date
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import org.json.JSONException
import org.json.JSONObject

class PreferenceStore : KeyValueStore {

    /**
     * Set once by a constructor; toString prints the HtmlMeta form only when this is 8.
     */
    @JvmField
    val type: Int

    /**
     * Holds whichever object the chosen constructor supplied. It stays null for the (type, flag)
     * constructor and for a failed Cipher lookup.
     */
    @JvmField
    var data: Any? = null

    /**
     * Core size 0 with a SynchronousQueue means each task is handed straight to an idle thread or
     * runs on a new one. Idle threads end after 60 seconds, so an unused pool holds no threads.
     */
    constructor(threadFactoryProvider: ThreadFactoryProvider) {
        this.type = 2
        this.data = ThreadPoolExecutor(
            0,
            Integer.MAX_VALUE,
            60L,
            TimeUnit.SECONDS,
            SynchronousQueue<Runnable>(),
            threadFactoryProvider
        )
    }

    /**
     * Leaves data null, and flag is never read.
     */
    constructor(type: Int, flag: Boolean) {
        this.type = type
    }

    /**
     * Stores the given object unchecked. For example, passing a SharedPreferences makes the
     * key-value methods usable.
     */
    constructor(data: Any?, type: Int) {
        this.type = type
        this.data = data
    }

    /**
     * Type 7 holds the logger as data.
     */
    constructor(logger: Logger) {
        this.type = 7
        this.data = logger
    }

    // The backing object depends on the type
    constructor(type: Int) {
        this.type = type
        when (type) {
            3 -> {
                this.data = LinkedHashSet<Any>()
            }

            6 -> {
                this.data = HashSet<Any>()
            }

            9 -> {
                // The transformation matches the ECB mode and PKCS1 padding set in
                // createBiometricKeySpec, so keys from that spec can be used with this Cipher.
                try {
                    this.data = Cipher.getInstance("RSA/ECB/PKCS1Padding")

                } catch (exc: Exception) {
                    // If the provider lacks the transformation, data stays null and cipherBytes
                    // cannot cast it.
                    this.data = null
                }
            }

            15 -> {
                // Entries are kept for CacheConfig.expiryDuration, counted in minutes.
                this.data = TimedCache<String, String>(
                    CacheConfig.expiryDuration,
                    TimeUnit.MINUTES
                )
            }

            16 -> {
                // Initial capacity 20, or 10 name/value pairs, before the list must grow. It is
                // filled by addEntry.
                this.data = ArrayList<String>(20)
            }
            else -> {
                val orientationState = OrientationState()
                // -1 is not an Android Configuration orientation value, so it never equals the
                // current orientation in onOrientationChanged.
                orientationState.orientation = -1
                this.data = orientationState
            }
        }

    }

    /**
     * cipherMode is a Cipher mode: 1 (ENCRYPT_MODE) uses the public key and 2 (DECRYPT_MODE) the
     * private key. The lock keeps init and doFinal on the shared Cipher from interleaving across
     * threads.
     */
    @Throws(Exception::class)
    fun cipherBytes(cipherMode: Int, keyAlias: String, input: ByteArray): ByteArray {
        // The key lookup runs outside the lock; only init and doFinal share the Cipher's state.
        val keyStoreKey = getKeyStoreKey(cipherMode, keyAlias)
        val cipher = data as Cipher
        synchronized(cipher) {
            cipher.init(cipherMode, keyStoreKey)
            return cipher.doFinal(input)
        }
    }

    override fun putString(key: String, value: String) {
        val sharedPref = data as SharedPreferences?
        val edit = sharedPref?.edit() ?: return
        edit.putString(key, value)?.apply()
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        val sharedPref = data as SharedPreferences
        return sharedPref.getLong(key, defaultValue)
    }

    override fun getSentActivityList(): Set<String> {
        val defaultValue = emptySet<String>()
        val sharedPref = data as SharedPreferences
        // getStringSet can return null, so the empty set is returned in that case as well.
        return sharedPref.getStringSet("sent_activity_list", defaultValue) ?: defaultValue
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        (data as SharedPreferences).getBoolean(key, defaultValue)

    override fun putLong(key: String, value: Long) {
        val sharedPref = data as SharedPreferences
        sharedPref.edit()?.putLong(key, value)?.apply()
    }

    /**
     * Appends the name and then the trimmed value, so even indices hold names and odd indices hold
     * values. removeEntry and toStringArray depend on this layout. The name is not trimmed.
     */
    fun addEntry(key: String, value: String) {
        val arrayList = data as ArrayList<String>
        arrayList.add(key)
        arrayList.add(value.trim())
    }


    override fun getInt(key: String, defaultValue: Int): Int {
        // Falls back to defaultValue when no preferences are attached.
        val sharedPref = data as SharedPreferences?
        return sharedPref?.getInt(key, defaultValue) ?: defaultValue
    }

    override fun putStringSet(key: String, value: Set<String>) {
        val sharedPref = data as SharedPreferences
        sharedPref.edit()?.putStringSet(key, value)?.apply()
    }

    override fun remove(key: String) {
        val sharedPref = data as SharedPreferences
        sharedPref.edit()?.remove(key)?.apply()
    }


    override fun getString(key: String, defaultValue: String?): String? {
        // With no preferences attached this returns null, not defaultValue.
        val sharedPref = data as SharedPreferences?
        return sharedPref?.getString(key, defaultValue)
    }


    override fun putBoolean(key: String, value: Boolean) {
        val sharedPref = data as SharedPreferences
        sharedPref.edit()?.putBoolean(key, value)?.apply()
    }

    override fun putInt(key: String, value: Int) {
        val sharedPref = data as SharedPreferences?
        sharedPref?.edit()?.putInt(key, value)?.apply()
    }

    override fun putFloat(key: String, value: Float) {
        val sharedPref = data as SharedPreferences
        sharedPref.edit()?.putFloat(key, value)?.apply()
    }

    /**
     * Both sides are wrapped as ConditionValue. "exists" only checks that the actual value parses,
     * "is" needs compareTo to return 0, and any other operator gives false.
     */
    fun matchesCondition(value: Any?): Boolean {
        val filterCondition = data as FilterCondition
        val firstValue = filterCondition.firstValue
        val operator = filterCondition.operator
        val actual = ConditionValue(value)
        val expected = ConditionValue(firstValue)

        return when (operator) {
            "exists" -> {
                actual.parse() != null
            }
            "is" -> {
                actual.compareTo(expected) == 0
            }
            else -> false
        }
    }

    /**
     * The actual value and both bounds are built as ComparableValue with the condition's valueType
     * and operator. Each branch below then picks how they are compared.
     */
    fun matchesDateCondition(value: Any?): Boolean {
        val filterCondition = data as FilterCondition
        val selectorValue = filterCondition.valueType
        val firstValue = filterCondition.firstValue
        val secondValue = filterCondition.secondValue
        val operator = filterCondition.operator
        val dateHelper = DateHelper(null)
        val actual = ComparableValue(value, selectorValue, operator, null)
        val lower = ComparableValue(firstValue, selectorValue, operator, null)
        val upper = ComparableValue(secondValue, selectorValue, operator, null)

        return when (operator) {
            "inTheLast" -> {
                val now = dateHelper.format(Date())
                DateHelper.isBetween(actual, lower, ComparableValue(now, "absolute", "inTheLast", null))
            }

            "inTheNext" -> {
                // The first value is marked as adjusted and becomes the upper bound, with now as
                // the lower bound.
                lower.isAdjusted = true
                val now = dateHelper.format(Date())
                DateHelper.isBetween(actual, ComparableValue(now, "absolute", "inTheNext", null), lower)
            }
            "before" -> {
                lower.isAdjusted = true
                actual.compareTo(lower) < 0
            }
            "exists" -> {
                actual.parse() != null
            }
            "between" -> {
                // For relative_past the bounds are swapped: the second value becomes the lower
                // bound and the adjusted first value the upper bound. For relative_future only the
                // second value is marked as adjusted.
                if (selectorValue == "relative_past") {
                    lower.isAdjusted = true
                    DateHelper.isBetween(actual, upper, lower)
                } else {
                    if (selectorValue == "relative_future") {
                        upper.isAdjusted = true
                    }
                    DateHelper.isBetween(actual, lower, upper)
                }
            }
            "on" -> {
                // "on" and "today" behave the same way here: each compares the calendar day with
                // the first value.
                dateHelper.isSameDay(actual, lower)
            }

            "after" -> {
                actual.compareTo(lower) > 0
            }

            "today" -> {
                dateHelper.isSameDay(actual, lower)
            }
            else -> {
                false
            }
        }
    }

    /**
     * Copies the flat list in stored order, for example [name1, value1, name2, value2].
     */
    fun toStringArray(): StringArrayHolder = StringArrayHolder((data as ArrayList<String>).toTypedArray())

    fun resetCurrentCampaign() {
        // The log task is created before the campaign reference is cleared.
        Logger.print(message = PreferenceLogTask(this, 0))
        InAppState.currentCampaign = null
    }

    fun createBiometricKeySpec(keyAlias: String, validitySeconds: Int?): AlgorithmParameterSpec =
        (KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT).also {
            val calendarInstance = Calendar.getInstance()
            // The certificate is valid from now until 100 years from now.
            calendarInstance.add(Calendar.YEAR, 100)
            it.setCertificateNotBefore(Calendar.getInstance().time)
            it.setCertificateNotAfter(calendarInstance.time)
            // 2048-bit RSA with the public exponent F4 (65537).
            it.setAlgorithmParameterSpec(
                RSAKeyGenParameterSpec(
                    2048,
                    RSAKeyGenParameterSpec.F4
                )
            )
            // The key needs user authentication. It stays usable for validitySeconds after each
            // authentication, and validitySeconds must not be null or the !! throws.
            it.setUserAuthenticationRequired(true)
            it.setUserAuthenticationValidityDurationSeconds(
                validitySeconds!!
            )
            it.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
            it.setBlockModes(KeyProperties.BLOCK_MODE_ECB)
        }).build()

    // Returns 0 when the stored type matches none of the known types
    fun getBiometricAuthType(): Int {
        val activityType = (data as Bundle).getInt("biometricActivityType")
        var result = 0
        // Returns the stored value only when it equals one of the candidates. For example, a
        // stored value missing from the list falls through to 0.
        for (candidate in BiometricType.values(3)) {
            if (candidate == activityType) {
                result = candidate
                break
            }
        }
        return result
    }

    fun insertRow(table: String, contentValues: ContentValues): Long {
        return try {
            (data as DatabaseHelper).writableDatabase.insert(table, null, contentValues)
        } catch (e: Throwable) {
            Logger.print(1, e, message = DeleteRunnable(this, 2))
            -1L
        }
    }

    override fun toString(): String {
        return when (type) {
            8 -> "HtmlMeta(assets=${data as HashMap<*, *>})"
            else -> super.toString()
        }
    }

    /**
     * Releases the GAID fetch wait lock first, then records the "onAdsParamsFetchFinished" trace.
     */
    fun lockGaidFetch() {
        val gaidState = data as GaidState
        gaidState.lockController.release(LockType.GAID_FETCH_WAIT_LOCK)
        gaidState.lockController.trace("onAdsParamsFetchFinished")
    }

    /**
     * Work happens only when the current activity is the one saved by the last call and its
     * orientation has changed. On re-sync, pending campaigns and the current campaign are
     * dismissed. The current campaign is then scheduled for re-render. Every call that finds an
     * activity saves its name and orientation for the next comparison.
     */
    fun onOrientationChanged(isReSync: Boolean) {
        Logger.print(message = PreferenceReSyncLogTask(this, isReSync, 1))
        // With no current activity, the method returns before the saved state is updated.
        val activity = InAppModuleManager.getCurrentActivity() ?: return
        Logger.print(message = PreferenceLogTask(this, 1))
        val orientationState = data as OrientationState
        val activityName = activity.javaClass.name
        // A change of activity alone never triggers a re-render; it only updates the saved name
        // below.
        if (activityName == orientationState.activityName && orientationState.orientation != activity.resources.configuration.orientation) {
            Logger.print(message = PreferenceLogTask(this, 2))
            Logger.print(message = PreferenceReSyncLogTask(this, isReSync, 0))
            if (isReSync) {
                // Each pending campaign is dismissed through its own instance's view handler. The
                // list is cleared only after the iterator runs out.
                val iterator = InAppState.pendingCampaigns.iterator()
                while (true) {
                    if (!iterator.hasNext()) {
                        InAppState.pendingCampaigns.clear()
                        break
                    }
                    val campaign = iterator.next()
                    // Stops without clearing the pending list when the instance is gone
                    val instance = SdkRegistry.getInstance(campaign.instanceId) ?: break
                    instance.logger.log(message = PreferenceCampaignLogTask(this, campaign, 0))
                    InAppInstanceProvider.getController(instance).viewHandler.dismissCampaign(activity, campaign)
                }
            }
            val currentCampaign = InAppState.currentCampaign
            if (currentCampaign != null) {
                val sdkInstance = SdkRegistry.getInstance(currentCampaign.instanceId)
                if (sdkInstance != null) {
                    if (isReSync) {
                        InAppInstanceProvider.getController(sdkInstance).viewHandler.dismissCampaign(activity, currentCampaign)
                    }
                    // The re-render is queued on the instance's task handler with flag false, not
                    // run inline.
                    val event = RenderEvent(
                        "RE_RENDER_INAPP_ON_ORIENTATION_CHANGE",
                        false,
                        DispatchRunnable(2, activity, sdkInstance)
                    )
                    sdkInstance.taskHandler.execute(event)
                }
            }
        }
        // Saving the state is wrapped separately so that a failure here resets the campaign state
        // instead of leaving stale data.
        try {
            val currentName = activity.javaClass.name
            if (currentName != orientationState.activityName) {
                orientationState.activityName = currentName
            }
            orientationState.orientation = activity.resources.configuration.orientation
            Logger.print(message = PreferenceLogTask(this, 4))
        } catch (e: Throwable) {
            Logger.print(1, e, message = PreferenceLogTask(this, 5))
            // Clearing both the current campaign and the pending list keeps a later orientation
            // call from acting on them.
            InAppState.currentCampaign = null
            InAppState.pendingCampaigns.clear()
        }
    }

    fun closeWithSuccess(event: Event) {
        val pluginData = data as PluginState
        if (pluginData.result != null && pluginData.callbackContext != null) {
            try {
                // The result is serialised with Gson and parsed back into a JSONObject, because
                // the callback is handed a JSONObject.
                val convertedJson = Gson().toJson(pluginData.result)
                val jsonObject = JSONObject(convertedJson)
                pluginData.callbackContext!!.success(jsonObject)
            } catch (exception: JSONException) {
                // Parse errors are ignored.
            }
        }
        // The activity is closed whether or not a result was sent.
        pluginData.activity?.onBackPressed()

    }

    fun closeWithError() {
        val pluginData = data as PluginState
        pluginData.activity?.onBackPressed()
    }

    /**
     * Matching is case-insensitive and removes every pair with that name. For example, with
     * [a,1,b,2,a,3] and key "A", index 0 matches and leaves [b,2,a,3]. The index returns to 0, b
     * is skipped, and index 2 then matches and leaves [b,2].
     */
    fun removeEntry(key: String) {
        val arrayList = data as ArrayList<String>
        var index = 0
        // Entries are stored as name/value pairs
        while (index < arrayList.size) {
            if (key.equals(arrayList[index], ignoreCase = true)) {
                arrayList.removeAt(index)
                arrayList.removeAt(index)
                // Stepping back by 2 offsets the += 2 below, so the pair that moved into this slot
                // is checked next.
                index -= 2
            }
            index += 2
        }
    }

    companion object {
        @JvmField
        var instance: PreferenceStore? = null

        @JvmStatic
        @Throws(Exception::class)
        fun getKeyStoreKey(cipherMode: Int, keyAlias: String): Key {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // The AndroidKeyStore must be loaded before alias or key queries. It takes no stream
            // or password.
            keyStore.load(null, null);
            if (!keyStore.containsAlias(keyAlias)) throw Exception(
                "KeyStore doesn't contain alias: $keyAlias"
            )
            var key: Key? = null;
            if (cipherMode != Cipher.ENCRYPT_MODE) {
                if (cipherMode != Cipher.DECRYPT_MODE) {
                    throw Exception("Invalid cipher mode parameter")
                }
                // The private key is read with a null password.
                key = keyStore.getKey(keyAlias, null);
                if (key == null) {
                    throw Exception(
                        "Failed to load the private key for $keyAlias"
                    )
                }
            } else {
                key = keyStore.getCertificate(keyAlias).publicKey;
                if (key == null) throw Exception(
                    "Failed to load the public key for $keyAlias"
                )
            }
            return key
        }
    }
}
