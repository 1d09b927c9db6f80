package utils

import android.content.Context
import android.os.Build
import sdk.SdkInstance

// Choices of the rich push views.
object RichPushUtils {
    // Custom views inside the system's decorated style exist from Android 7 (API 24).
    fun isDecoratedStyleSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    // The layout with the large icon when the instance has one configured, else the other one.
    fun selectLayout(layoutWithIcon: Int, layoutWithoutIcon: Int, sdkInstance: SdkInstance): Int {
        val largeIcon = sdkInstance.initConfig.notificationConfig.iconConfig?.largeIcon ?: 0
        return if (largeIcon > 0) layoutWithIcon else layoutWithoutIcon
    }
}
