/*
 * Log text with a Uri appended: kind 0 for handleNonDefaultClickAction() and any other kind for
 * inflateDeeplink(); a null uri appears as "null".
 */
package velvino

import android.net.Uri
import app.logging.PushNotificationHandler
import kotlin.jvm.internal.Lambda
import functions.MessageSupplier

class UriRedirectionMessage(
    val handler: PushNotificationHandler,
    val uri: Uri?,
    val kind: Int
) : Lambda<String>(0), MessageSupplier {
    override operator fun invoke(): String = when (kind) {
        0 -> "PushBase_8.3.2_RedirectionHandler handleNonDefaultClickAction() : Uri: " + uri
        else -> "PushBase_8.3.2_RedirectionHandler inflateDeeplink() : Ur: " + uri
    }
}
