package deviceinfo

import android.content.Context
import app.core.OrientationState
import device.DeviceInfo
import java.util.concurrent.ConcurrentHashMap
import utils.CoreUtils

// The device and app info added to event attributes, and the listeners waiting for an instance's
// initialisation, by app id.
object DeviceInfoProvider {
    @JvmField
    val cache = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun getDeviceInfo(context: Context): DeviceInfo = DeviceInfo("ANDROID", CoreUtils.getDeviceType(context).name)

    @JvmStatic
    fun getAppInfo(context: Context): OrientationState {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        return OrientationState(versionName = info.versionName ?: "", versionCode = info.versionCode)
    }
}
