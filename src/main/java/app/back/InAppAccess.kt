package app.back

import android.content.Context

// The SDK context and the time the in-app controller works with.

fun getSdkContext(context: Context): Context = context.applicationContext

// Seconds since the epoch.
fun getCurrentTime(): Long = AppUtils.currentTime()

// The account an in-app payload belongs to: the instance's app id.
fun getAccountMeta(sdkInstance: sdk.SdkInstance): app.event.AccountMeta = app.event.AccountMeta(sdkInstance.instanceMeta.instanceId, 1)

// The app id the app is configured with (manifest meta-data moengage_app_id).
fun getAppId(context: Context): String {
    val info = context.packageManager.getApplicationInfo(context.packageName, android.content.pm.PackageManager.GET_META_DATA)
    return info.metaData?.getString("moengage_app_id") ?: ""
}

// The device's identifier sent with in-app requests.
fun getDeviceIdentity(context: Context): String =
    android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID) ?: ""

// Runs the task on the main thread.
fun postTask(runnable: Runnable) = utils.CoreUtils.postOnMain(runnable)
