package adid

import android.content.Context
import reflection.SerializerFactory

// The device's advertising id and whether ad tracking is limited (1) or not (0).
class AdvertisingInfo(val id: String, val limitAdTrackingState: Int)

// Reads the advertising id through the device's ad id service; null when it cannot be read.
object AdIdHelper {
    fun getAdvertisingInfo(context: Context): AdvertisingInfo? =
        try {
            val adInfo = SerializerFactory.getAdInfo(context)
            AdvertisingInfo(adInfo.adId ?: "", if (adInfo.limitAd) 1 else 0)
        } catch (t: Throwable) {
            null
        }
}
