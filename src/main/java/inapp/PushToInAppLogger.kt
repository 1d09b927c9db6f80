/*
 * Supplies fixed log text for push-to-in-app handling; no branch reads the handler, so the text
 * depends on type alone, with any value outside 0 to 2 giving the missing-attribute message.
 */
package inapp

import app.logging.PushNotificationHandler
import utils.MessageSupplier

internal class PushToInAppLogger(val handler: PushNotificationHandler, val type: Int) : MessageSupplier {

    override fun invoke(): Any = when (type) {
        0 -> { ("InApp_8.7.1_PushToInAppHandler getNortaVanDataFromPushPayload() : New NortaVan Meta") }

        1 -> { ("InApp_8.7.1_PushToInAppHandler getNortaVanDataFromPushPayload() : Legacy meta") }

        2 -> { ("InApp_8.7.1_PushToInAppHandler shownInApp() : ") }

        else -> { ("InApp_8.7.1_PushToInAppHandler shownInApp(): Push Payload moe_cid_attr Attribute Not found ") }
    }
}
