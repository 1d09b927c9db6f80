package app.state

import android.view.View
import inapp.meta.InAppConfigMeta
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

// The shown in-app state kept across configuration changes: the general campaign on screen, the
// nudges on screen and the views shown, by campaign id.
object InAppState {
    @Volatile
    @JvmStatic
    var currentCampaign: InAppConfigMeta? = null

    @JvmStatic
    val pendingCampaigns: MutableList<InAppConfigMeta> = Collections.synchronizedList(ArrayList())

    @JvmStatic
    val campaignViews: MutableMap<String, View> = ConcurrentHashMap()
}
