package inapp

import android.content.res.Configuration

// Whether a campaign can show in the screen's orientation; campaigns name their orientations
// ("portrait", "landscape").
object OrientationHelper {
    @JvmStatic
    fun isOrientationSupported(supportedOrientations: Set<*>, orientation: Int): Boolean {
        val name = when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> "portrait"
            Configuration.ORIENTATION_LANDSCAPE -> "landscape"
            else -> return false
        }
        return supportedOrientations.any { it.toString().lowercase() == name }
    }
}
