package inapp

import android.content.Context
import campaign.Campaign
import display.ScreenState
import nudge.NudgeConfig
import sdk.Event
import java.util.Collections

// What the in-app module keeps in memory for an instance: its campaigns by kind, the nudges being
// processed or visible, the screen state, the in-app context and what was shown last.
class InAppCache {
    @Volatile
    var campaigns: List<Campaign> = emptyList()

    @Volatile
    var selfHandledCampaigns: List<Campaign> = emptyList()

    @Volatile
    var positionCampaigns: Map<NudgeConfig, List<Campaign>> = emptyMap()

    val processingCampaigns: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    val visibleCampaigns: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    val pendingCampaigns: MutableList<Campaign> = Collections.synchronizedList(ArrayList())

    @Volatile
    var screenState = ScreenState()

    @Volatile
    var isActive: Boolean = false

    @Volatile
    var htmlRenderFailed: Boolean = false

    @Volatile
    var lastShownCampaign: Campaign? = null

    @Volatile
    var lastTrigger: Event? = null

    // The contexts the app set for in-app display.
    @Volatile
    var inAppContext: Set<String> = emptySet()

    fun clearData(context: Context) {
        campaigns = emptyList()
        selfHandledCampaigns = emptyList()
        positionCampaigns = emptyMap()
        processingCampaigns.clear()
        visibleCampaigns.clear()
        pendingCampaigns.clear()
        screenState = ScreenState()
        isActive = false
        htmlRenderFailed = false
        lastShownCampaign = null
        lastTrigger = null
        inAppContext = emptySet()
    }
}
