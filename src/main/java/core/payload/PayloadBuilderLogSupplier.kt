/*
 * Supplies the log prefix for remoteLogToJson(); every kind returns the same text.
 */
package core.payload

import app.fcm.helper.PayloadBuilder
import kotlin.jvm.internal.Lambda

class PayloadBuilderLogSupplier(
    private val payloadBuilder: PayloadBuilder,
    private val kind: Int
) : Lambda<String>(0), () -> String {
    override operator fun invoke(): String = when (kind) {
        0 -> "Core__PayloadBuilder remoteLogToJson() : "
        else -> "Core__PayloadBuilder remoteLogToJson() : "
    }
}
