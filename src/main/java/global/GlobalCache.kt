package global

import android.content.Context
import android.os.Bundle
import pushmodel.AddOnFeatures
import sdk.SdkInstance
import utils.DeviceType

// Process-wide values the SDK reads often: the device type, the app's version and the push
// campaigns received in this process.
object GlobalCache {
    class AppMeta(val versionName: String, val versionCode: Int)

    @Volatile
    @JvmStatic
    var deviceType: DeviceType = DeviceType.MOBILE

    @JvmStatic
    fun getAppMeta(context: Context): AppMeta {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        return AppMeta(info.versionName ?: "", info.versionCode)
    }

    private val campaigns = LinkedHashMap<String, Bundle>()

    // Keeps the last payload received for each campaign of an instance.
    @JvmStatic
    fun cacheCampaign(context: Context, bundle: Bundle, sdkInstance: SdkInstance) {
        val campaignId = bundle.getString("gcm_campaign_id") ?: return
        synchronized(campaigns) { campaigns[sdkInstance.instanceMeta.instanceId + campaignId] = Bundle(bundle) }
    }

    @JvmStatic
    fun getCachedCampaign(sdkInstance: SdkInstance, campaignId: String): Bundle? =
        synchronized(campaigns) { campaigns[sdkInstance.instanceMeta.instanceId + campaignId] }

    // The features of a payload that names none: no tag, shown in the inbox, dismissed on click.
    @JvmStatic
    fun getDefaultAddOnFeatures(sdkInstance: SdkInstance): AddOnFeatures = AddOnFeatures(
        "", false, false, false, false, true, -1L, sdkInstance.initConfig.push.meta.showMultipleNotification, "", false
    )
}
