package inapp

import android.content.Context
import app.nortavan.NortaVanMeta
import app.nortavan.NortaVanEvent
import selfhandled.SelfHandledAvailableListener
import inapp.listeners.InAppLifecycleListener
import java.lang.ref.WeakReference
import campaign.Campaign
import display.ScreenState
import nudge.NudgeConfig
import sdk.Event
import java.util.Collections

// What the in-app module keeps in memory for an instance: its campaigns by kind, the nudges being
// processed, visible or waiting, the screen state, the in-app context, the app's self-handled
// callback, the test session, delayed campaigns and what was shown last.
class InAppCache {
    @Volatile
    var campaigns: List<Campaign> = emptyList()

    @Volatile
    var selfHandledCampaigns: List<Campaign> = emptyList()

    @Volatile
    var positionCampaigns: Map<NudgeConfig, List<Campaign>> = emptyMap()

    val processingCampaigns: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    // Shown campaign ids by activity name.
    val visibleCampaigns: MutableMap<String, MutableSet<String>> = Collections.synchronizedMap(LinkedHashMap())

    val pendingCampaigns: MutableList<Campaign> = Collections.synchronizedList(ArrayList())

    @Volatile
    var screenState = ScreenState()

    @Volatile
    var isActive: Boolean = false

    @Volatile
    var htmlRenderFailed: Boolean = false

    // Set while the campaigns on screen must not be joined by another (the view handler refuses).
    @Volatile
    var isDisplayBlocked: Boolean = false

    @Volatile
    var lastShownCampaign: Campaign? = null

    @Volatile
    var lastTrigger: Event? = null

    // The screen and orientation the last in-app decision was made for: the screen state, which a
    // new current activity resets (InAppModuleManager.resetCampaignStates).
    var orientation: ScreenState
        get() = screenState
        set(value) {
            screenState = value
        }

    // The app's callback for self-handled campaigns, held weakly.
    @Volatile
    var handlerRef: WeakReference<SelfHandledAvailableListener?> = WeakReference(null)

    @Volatile
    internal var testSession: NortaVanMeta? = null

    // The test campaign shown in the test session, and the test events recorded in it.
    var primary: Campaign? = null
    internal val events: MutableList<NortaVanEvent> = Collections.synchronizedList(ArrayList())

    @Volatile
    var pendingCampaignIds: Set<String> = emptySet()

    // The test session waiting for the app to open.
    @Volatile
    var testSessionRef: WeakReference<NortaVanMeta?> = WeakReference(null)

    // The app's in-app lifecycle listeners.
    val listeners: MutableSet<InAppLifecycleListener> = Collections.synchronizedSet(LinkedHashSet())

    val pendingNudgeCalls: MutableList<NudgeConfig> = Collections.synchronizedList(ArrayList())

    // The listener that self-handled trigger campaigns are handed to.
    @Volatile
    var triggerDelegate: SelfHandledAvailableListener? = null

    // Campaigns waiting for their display delay, by campaign id.
    val delayedTasks: MutableMap<String, DelayedInAppData> = Collections.synchronizedMap(LinkedHashMap())

    // The contexts the app set for in-app display.
    @Volatile
    var inAppContext: Set<String> = emptySet()

    // The campaigns read from storage for this instance; null until they are read.
    @Volatile
    var storedState: List<Campaign>? = null

    fun isLoaded(): Boolean = storedState != null

    fun clearData(context: Context) {
        storedState = null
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
        orientation = ScreenState()
        handlerRef = WeakReference(null)
        testSession = null
        pendingCampaignIds = emptySet()
        pendingNudgeCalls.clear()
        delayedTasks.clear()
    }
}
