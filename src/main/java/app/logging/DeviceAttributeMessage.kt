/*
 * Supplies the log texts for device attribute tracking: kind 0 says an attribute already sent is
 * skipped, kind 1 says it will be sent, and any other kind gives the bare method prefix.
 */
package app.logging

import kotlin.jvm.internal.Lambda

class DeviceAttributeMessage(
    val owner: PushNotificationHandler,
    val kind: Int,
) : Lambda<Any>(0), messages.MessageSupplier {

    override fun invoke(): Any = when (this.kind) {
        0 -> "Core_DeviceAttributeHandler trackDeviceAttribute() : Device attribute already sent once will not be sent again."
        1 -> "Core_DeviceAttributeHandler trackDeviceAttribute() : Device attribute will be sent to server"
        else -> "Core_DeviceAttributeHandler trackDeviceAttribute() : "
    }
}
