/*
 * Holds static helpers for two jobs. The first reads the advertising id and its limit-ad-tracking
 * flag by binding the system service and making raw binder calls. The second converts a session's
 * TrafficSource to and from JSON. getAdInfo binds, waits for the binder, makes two calls through
 * callAdIdService and always unbinds. The JSON helpers use the same keys, so serialize's output
 * read back under "source" gives an equal source.
 */
package reflection

import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Parcel
import app.device.ServiceConnectionWaiter
import event.AdInfo
import java.io.IOException
import model.TrafficSource
import org.json.JSONObject

object SerializerFactory {
    private const val AD_ID_SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START"
    private const val AD_ID_SERVICE_PACKAGE = "com.google.android.gms"
    private const val AD_ID_INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService"

    /**
     * Binds the device's advertising-id service and asks it for the id (call 1) and the
     * limit-ad-tracking flag (call 2). Blocks until the service connects: not for the main thread.
     */
    @JvmStatic
    fun getAdInfo(context: Context): AdInfo {
        val connection = ServiceConnectionWaiter()
        val intent = Intent(AD_ID_SERVICE_ACTION).setPackage(AD_ID_SERVICE_PACKAGE)
        // If the bind fails, there is nothing to unbind, so the method throws before entering the
        // try.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw IOException("Advertising id service not available")
        }
        try {
            // Blocks until the service connects; the finally below unbinds even if a call throws.
            val binder = connection.takeBinder()
            val adId = callAdIdService(binder, 1) { it.readString() }
            // Call 2 sends one int argument after the interface token; any nonzero reply reads as
            // true.
            val limitAd = callAdIdService(binder, 2, { it.writeInt(1) }) { it.readInt() != 0 }
            return AdInfo(adId, limitAd)
        } finally {
            context.unbindService(connection)
        }
    }

    /**
     * Every call writes the interface token first, then the optional arguments, and reads the
     * reply only after readException.
     */
    private fun <T> callAdIdService(binder: IBinder, code: Int, write: (Parcel) -> Unit = {}, read: (Parcel) -> T): T {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(AD_ID_INTERFACE)
            write(data)
            binder.transact(code, data, reply, 0)
            // Rethrows an exception the remote side wrote into the reply, so read never parses an
            // error reply as data.
            reply.readException()
            return read(reply)
        } finally {
            // Both parcels are recycled in every case, including when transact or read throws.
            data.recycle()
            reply.recycle()
        }
    }

    // A session's traffic source as stored under "source" in the session JSON; null when absent.
    @JvmStatic
    fun trafficSourceFromJson(sessionJson: JSONObject): TrafficSource? {
        val json = sessionJson.optJSONObject("source") ?: return null
        val extras = LinkedHashMap<String, String>()
        // A LinkedHashMap keeps the extras in the order the JSON yields its keys.
        json.optJSONObject("extra")?.let { extra -> extra.keys().forEach { extras[it] = extra.getString(it) } }
        // optString with a null fallback makes each absent key a null field rather than an empty
        // string.
        return TrafficSource(
            json.optString("source", null), json.optString("medium", null), json.optString("campaign_name", null),
            json.optString("campaign_id", null), json.optString("source_url", null), json.optString("content", null),
            json.optString("term", null), extras
        )
    }

    @JvmStatic
    fun serialize(source: TrafficSource?): JSONObject? {
        // Null fields are left out of the JSON, but "extra" is always written, even when empty.
        source ?: return null
        val json = JSONObject()
        source.source?.let { json.put("source", it) }
        source.medium?.let { json.put("medium", it) }
        source.campaignName?.let { json.put("campaign_name", it) }
        source.campaignId?.let { json.put("campaign_id", it) }
        source.sourceUrl?.let { json.put("source_url", it) }
        source.content?.let { json.put("content", it) }
        source.term?.let { json.put("term", it) }
        json.put("extra", JSONObject(source.extras))
        return json
    }
}
