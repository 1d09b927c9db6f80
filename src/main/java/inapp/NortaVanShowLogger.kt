package inapp

import app.logging.PushNotificationHandler
import nortavan.NortaVanData
import utils.MessageSupplier

internal class NortaVanShowLogger(val handler: PushNotificationHandler, val nortaVan: NortaVanData, val type: Int) : MessageSupplier {

    /**
     * nortaVan appears through its string form; any type other than 0 logs the shownInApp
     * message.
     */
    override fun invoke(): Any = when (type) {
        0 -> { ("InApp_8.7.1_PushToInAppHandler showNortaVan(): Trying to Show NortaVan : " + nortaVan) }

        else -> { ("InApp_8.7.1_PushToInAppHandler shownInApp() : " + nortaVan) }
    }
}
