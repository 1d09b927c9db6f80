package reflection

import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Parcel
import app.device.ServiceConnectionWaiter
import event.AdInfo
import java.io.IOException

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
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw IOException("Advertising id service not available")
        }
        try {
            val binder = connection.takeBinder()
            val adId = callAdIdService(binder, 1) { it.readString() }
            val limitAd = callAdIdService(binder, 2, { it.writeInt(1) }) { it.readInt() != 0 }
            return AdInfo(adId, limitAd)
        } finally {
            context.unbindService(connection)
        }
    }

    private fun <T> callAdIdService(binder: IBinder, code: Int, write: (Parcel) -> Unit = {}, read: (Parcel) -> T): T {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(AD_ID_INTERFACE)
            write(data)
            binder.transact(code, data, reply, 0)
            reply.readException()
            return read(reply)
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}
