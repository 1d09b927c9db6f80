package app.core

import android.content.Context

// The screen an in-app was shown on and its orientation (-1 before one is recorded); as the app's
// info, its version name and code.
class OrientationState(
    var activityName: String? = null,
    var orientation: Int = -1,
    val versionName: String = "",
    val versionCode: Int = 0
) {
    companion object {
        @JvmStatic
        fun getPackageName(context: Context): String = context.packageName
    }
}
