package inapp

import android.app.Activity

// The screen facts the in-app controller records.
internal object SessionHelper {
    @JvmStatic
    fun getOrientation(activity: Activity): Int = activity.resources.configuration.orientation
}
