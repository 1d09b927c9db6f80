/*
 * Builds a log prefix from the handler's tag: kind 0 gives the initialiseModule() prefix and any
 * other kind gives the registerForPushToken() one.
 */
package app.fcm

import com.moengage.firebase.internal.FcmHandlerImpl
import kotlin.jvm.internal.Lambda
import functions.MessageSupplier

class FcmTagMessage(
    val fcmHandler: FcmHandlerImpl,
    val kind: Int
) : Lambda<Any>(0), MessageSupplier {
    override operator fun invoke(): String = when (kind) {
        0 -> fcmHandler.tag + " initialiseModule() : "
        else -> fcmHandler.tag + " registerForPushToken() : "
    }
}
