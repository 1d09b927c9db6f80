/*
 * Stateless helpers used across the core. They cover clock and UUID values, main-thread posting,
 * broadcast PendingIntents, URL encoding, bundle copying and logging, recursive JSON conversion
 * and null stripping, and checks on an instance's enabled state. The only state held is the
 * main-looper Handler, created on the first postOnMain call.
 */
package utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import app.event.AccountMeta
import logging.Logger
import org.json.JSONArray
import org.json.JSONObject
import sdk.SdkInstance
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

// Small helpers of the SDK core: time, ids, threads, bundles, JSON and the instance's state.
object CoreUtils {
    /**
     * Bound to the main looper, so anything posted runs on the main thread, whatever thread posts
     * it.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun now(): Long = System.currentTimeMillis()

    @JvmStatic
    fun currentMillis(): Long = System.currentTimeMillis()

    // The account (app id) of an SDK instance.
    @JvmStatic
    fun getAccountMeta(sdkInstance: SdkInstance): AccountMeta =
        AccountMeta(sdkInstance.instanceMeta.instanceId, 1)

    /**
     * Integer division truncates: 1_700_000_000_999 ms gives 1_700_000_000 s.
     */
    @JvmStatic
    fun currentSeconds(): Long = System.currentTimeMillis() / 1000

    @JvmStatic
    fun currentIsoTime(): String {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state. The
        // zone is set to UTC so that the literal 'Z' in the pattern is true.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date())
    }

    @JvmStatic
    fun getRequestId(): String = UUID.randomUUID().toString()

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun postOnMain(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    @JvmStatic
    fun isDebugBuild(context: Context): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    @JvmStatic
    fun getDeviceType(context: Context): DeviceType {
        val configuration = context.resources.configuration
        // TV mode is checked first, so a television is never classed as a tablet. Otherwise, large
        // or extra-large screen layouts count as tablets.
        return when {
            (configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION -> DeviceType.TV
            (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE -> DeviceType.TABLET
            else -> DeviceType.MOBILE
        }
    }

    @JvmStatic
    fun getSystemService(context: Context, name: String): Any? = context.getSystemService(name)

    @JvmStatic
    fun hasNotificationPermission(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    @JvmStatic
    fun canShowWebView(context: Context): Boolean =
        context.packageManager.hasSystemFeature("android.software.webview")

    /**
     * FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's extras.
     * FLAG_IMMUTABLE is added only on API 23 and later.
     */
    @JvmStatic
    fun getPendingIntentBroadcast(context: Context, requestCode: Int, intent: Intent): PendingIntent =
        PendingIntent.getBroadcast(
            context, requestCode, intent,
            if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
        )

    /**
     * Null becomes an empty string. Characters in the allow list, including '%', are kept, so text
     * that is already percent-encoded is not encoded again. A space becomes %20.
     */
    @JvmStatic
    fun encodeUrl(url: String?): String = Uri.encode(url ?: "", "@#&=*+-_.,:!?()/~'%")

    /**
     * Bundle(extras) copies the top-level mappings only; nested bundles or lists stay shared with
     * the source.
     */
    @JvmStatic
    fun copyBundle(extras: Bundle?): Bundle = if (extras == null) Bundle() else Bundle(extras)

    @JvmStatic
    fun logBundle(logger: Logger, tag: String, bundle: Bundle?) {
        bundle ?: return
        for (key in bundle.keySet()) {
            logger.log(5) { "$tag Key: $key, Value: ${bundle.get(key)}" }
        }
    }

    // An instance works while it is enabled; isSupported and isValid add the app's state on the
    // server.
    @JvmStatic
    fun isSdkEnabled(context: Context, sdkInstance: SdkInstance): Boolean = sdkInstance.sdkStatus.isEnabled

    @JvmStatic
    fun isStorageAndApiEnabled(sdkInstance: SdkInstance): Boolean =
        sdkInstance.sdkStatus.isEnabled && sdkInstance.remoteConfig.isAppEnabled

    @JvmStatic
    fun isSupported(context: Context, sdkInstance: SdkInstance): Boolean = isSdkEnabled(context, sdkInstance)

    @JvmStatic
    fun isValid(context: Context, sdkInstance: SdkInstance): Boolean = sdkInstance.remoteConfig.isAppEnabled

    @JvmStatic
    fun jsonArrayToList(array: JSONArray): List<Any?> =
        (0 until array.length()).map { toPlain(array.opt(it)) }

    @JvmStatic
    fun jsonObjectToMap(json: JSONObject): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        for (key in json.keys()) map[key] = toPlain(json.opt(key))
        return map
    }

    /**
     * JSONObject.NULL becomes null, and nested arrays and objects become lists and maps by
     * recursion, so the result holds no org.json containers.
     */
    private fun toPlain(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONArray -> jsonArrayToList(value)
        is JSONObject -> jsonObjectToMap(value)
        else -> value
    }

    // Drops null values, also inside nested arrays and objects.
    @JvmStatic
    fun sanitizeArray(array: JSONArray): JSONArray {
        val result = JSONArray()
        // Skipping elements shifts later indices, and an object left empty is kept: [1, null,
        // {"a": null}] becomes [1, {}].
        for (i in 0 until array.length()) {
            when (val value = array.opt(i)) {
                null, JSONObject.NULL -> {}
                is JSONArray -> result.put(sanitizeArray(value))
                is JSONObject -> result.put(sanitizeObject(value))
                else -> result.put(value)
            }
        }
        return result
    }

    @JvmStatic
    fun sanitizeObject(json: JSONObject): JSONObject {
        val result = JSONObject()
        // Keys keep the order of json.keys(). A key whose value is JSON null is left out, not set
        // to null.
        for (key in json.keys()) {
            when (val value = json.opt(key)) {
                null, JSONObject.NULL -> {}
                is JSONArray -> result.put(key, sanitizeArray(value))
                is JSONObject -> result.put(key, sanitizeObject(value))
                else -> result.put(key, value)
            }
        }
        return result
    }
}
