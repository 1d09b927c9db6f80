package app.back

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import datacenter.DataCenterRegistry
import logging.Logger
import org.json.JSONArray
import org.json.JSONObject
import sdk.SdkInstance
import utils.CoreUtils
import java.net.URL
import java.security.MessageDigest
import java.util.UUID

// Helpers of the SDK: time in seconds, ids, the app's state, and reading JSON and bundles.
object AppUtils {
    const val SDK_VERSION = 1

    @JvmStatic
    fun getSdkVersion(): Int = SDK_VERSION

    // True when an activity of the app is rebuilt on rotation (it does not handle orientation
    // changes itself), so a shown in-app must be kept to be shown again.
    @JvmStatic
    fun isConfigChangeSupported(context: Context): Boolean =
        context.packageManager.getPackageInfo(context.packageName, android.content.pm.PackageManager.GET_ACTIVITIES)
            .activities?.any { it.configChanges and android.content.pm.ActivityInfo.CONFIG_ORIENTATION == 0 } ?: false

    // Seconds since the epoch.
    @JvmStatic
    fun currentTime(): Long = System.currentTimeMillis() / 1000

    // Milliseconds since the epoch.
    @JvmStatic
    fun currentTimestamp(): Long = CoreUtils.currentMillis()

    // The image at the url, or null when it cannot be read or decoded.
    @JvmStatic
    fun downloadBitmap(url: String): Bitmap? =
        try {
            URL(url).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            Logger.DEFAULT.log(1, e, null) { "AppUtils downloadBitmap() : $url" }
            null
        }

    // Hex SHA-256 of the text; throws NoSuchAlgorithmException where SHA-256 is missing.
    @JvmStatic
    fun hash(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @JvmStatic
    fun currentTimeIso(): String = CoreUtils.currentIsoTime()

    @JvmStatic
    fun generateBatchId(): String = UUID.randomUUID().toString()

    // An ISO 8601 time in seconds since the epoch.
    @JvmStatic
    fun parseTimestamp(isoTime: String): Long = DateUtils.parseIsoDate(isoTime).time / 1000

    @JvmStatic
    fun isSdkEnabled(context: Context, sdkInstance: SdkInstance): Boolean = CoreUtils.isSdkEnabled(context, sdkInstance)

    // Whether the app is enabled by the remote config; its callers run on an activity start or a
    // notification click, which the app is in use for anyway.
    @JvmStatic
    fun isAppActive(context: Context, sdkInstance: SdkInstance): Boolean = sdkInstance.remoteConfig.isAppEnabled

    @JvmStatic
    fun isNotificationPermissionGranted(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    @JvmStatic
    fun isTvDevice(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
        return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    // The base of the SDK's requests: the host of the instance's data center.
    @JvmStatic
    fun getBaseUriBuilder(sdkInstance: SdkInstance): Uri.Builder =
        Uri.parse(DataCenterRegistry.hostOf(sdkInstance.initConfig.dataCenter)).buildUpon()

    @JvmStatic
    fun encodeUrl(url: String): String = CoreUtils.encodeUrl(url)

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        if (CoreUtils.isMainThread()) runnable.run() else CoreUtils.postOnMain(runnable)
    }

    @JvmStatic
    fun parseStringMap(json: JSONObject): Map<String, Any?> = CoreUtils.jsonObjectToMap(json)

    @JvmStatic
    fun parseStringSet(array: JSONArray?, toLowerCase: Boolean): Set<String> {
        array ?: return emptySet()
        val set = LinkedHashSet<String>()
        for (i in 0 until array.length()) {
            val value = array.getString(i)
            set.add(if (toLowerCase) value.lowercase() else value)
        }
        return set
    }

    @JvmStatic
    fun logExtras(logger: Logger, tag: String, extras: Bundle?) = CoreUtils.logBundle(logger, tag, extras)

    @JvmStatic
    fun logPayload(tag: String, payload: Bundle?) = CoreUtils.logBundle(Logger.DEFAULT, tag, payload)

    @JvmStatic
    fun createRequestBuilder(
        uri: Uri,
        requestType: network.RequestType,
        sdkInstance: SdkInstance,
        requestConfig: request.RequestConfig,
        headers: Map<String, String>,
        options: network.RequestOptions
    ): network.RequestBuilder = network.RequestBuilder(uri, requestType, sdkInstance, requestConfig, headers, options)
}
