/*
 * Keeps process-wide in-app display state: a weak handle on the foreground activity, per-activity
 * sets of nudge positions being processed and on screen, and the module's enabled flag.
 * setCurrentActivity handles activity changes, resetting cached screen states when the activity
 * class differs and queuing follow-up tasks for each SDK instance. addInAppToViewHierarchy
 * attaches a campaign view and records it, either as a visible nudge position plus campaign id or
 * by enabling the module. initialise tears down per-instance campaign work and queues report
 * uploads. Separate locks guard the enabled flag, state resets and view insertion.
 */
package inapp

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.back.BooleanLogMessage
import app.back.StringLogMessage
import app.back.TaskRunner
import app.logging.DiagnosticMessage
import app.tasks.RenderEvent
import model.CampaignPayload
import model.NativeCampaignPayload
import concurrency.BackgroundExecutor
import diagnostics.ActivityLogMessage
import display.ScreenState
import exceptions.NoActivityException
import helpers.InAppHelper
import lifecycle.ModuleLifecycleListener
import logging.Logger
import nudge.NudgeConfig
import reports.ReportTask
import registry.SdkRegistry
import sdk.SdkInstance
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

object InAppModuleManager : ModuleLifecycleListener {

    /**
     * Readable anywhere but written only through setInAppEnabled under enabledLock;
     * addInAppToViewHierarchy sets it true for every template other than NON_INTRUSIVE.
     */
    var inAppEnabled = false
        private set

    /**
     * Held weakly, so once the activity is collected every getter here sees null, the same as
     * before any activity was set.
     */
    private var currentActivityRef: WeakReference<Activity?>? = null

    private val enabledLock = Any()

    /**
     * Serialises resetCampaignStates so two resets never interleave their writes to the cached
     * screen states.
     */
    private val stateLock = Any()

    /**
     * Held for the whole of addInAppToViewHierarchy, so attaching a view and updating the visible
     * sets happen as one step per call.
     */
    private val nudgeLock = Any()

    private val campaignSet: MutableSet<Any> = HashSet()

    /**
     * Positions being prepared, keyed by activity name; the map is synchronized but the sets
     * inside it are not. updateVisibleNudgePosition moves a position from here into visibleNudges.
     */
    val processingNudges: MutableMap<String, MutableSet<NudgeConfig>> = Collections.synchronizedMap(HashMap())

    /**
     * Positions on screen per activity name; hasMaxVisibleNudges reports true once a set reaches
     * three.
     */
    private val visibleNudges: MutableMap<String, MutableSet<NudgeConfig>> = Collections.synchronizedMap(HashMap())

    val lock = Any()

    /**
     * Throws NoActivityException both when nothing was set and when the weakly held activity has
     * been collected.
     */
    fun getCurrentActivity(): Activity = currentActivityRef?.get() ?: throw NoActivityException("Current Activity is Null")

    /**
     * Returns the class name, not an instance identity, so two instances of one activity class
     * compare equal in setCurrentActivity.
     */
    fun getCurrentActivityName(): String? =
        getCurrentActivityOrNull()?.let { activity ->
            activity.javaClass.name.also { name ->
                Logger.logMessage(logMessage = StringLogMessage(name, 14))
            }
        }

    fun requireCurrentActivityName(): String = getCurrentActivityName() ?: throw IllegalStateException("Current activity name is null")

    fun getCurrentActivityOrNull(): Activity? = currentActivityRef?.get()

    /**
     * The name check must run before the reference is replaced, because it reads the old activity.
     * Example: MainActivity then DetailActivity triggers a reset, and so does setting any activity
     * while none is held, while a recreated MainActivity keeps its states but still replaces the
     * reference.
     */
    fun setCurrentActivity(currentActivity: Activity, skipShownCampaign: Boolean) {
        Logger.logMessage(logMessage = ActivityLogMessage(currentActivity, skipShownCampaign, 6))
        Logger.logMessage(logMessage = { "InApp_8.7.1_InAppModuleManager setCurrentActivity(): Setting Current activity" })
        if (getCurrentActivityName() != currentActivity.javaClass.name) {
            Logger.logMessage(logMessage = { "InApp_8.7.1_InAppModuleManager setCurrentActivity(): Singleton activity found unused, resetting properties." })
            resetCampaignStates()
        }
        currentActivityRef = WeakReference(currentActivity)
        // Unless skipped, queues a background TaskRunner with code 20 for the new activity.
        if (!skipShownCampaign) {
            BackgroundExecutor.getExecutor().execute(TaskRunner(currentActivity, 20))
        }
        // Runs after the new reference is stored, giving every registered SDK instance a
        // TaskRunner with code 1 on its own task handler.
        for (entry in SdkRegistry.instances.entries) {
            val inAppController = InAppInstanceProvider.getController(entry.value)
            inAppController.sdkInstance.taskHandler.submitRunnable(TaskRunner(inAppController, 1))
        }
    }

    /**
     * Moves a position from the activity's processing set to its visible set, creating the visible
     * set on first use; a missing processing entry is ignored.
     */
    fun updateVisibleNudgePosition(position: NudgeConfig, activityName: String) {
        Logger.logMessage(logMessage = NudgePositionLogger(position = position, activityName = activityName, type = 1))
        processingNudges[activityName]?.remove(position)
        if (visibleNudges.containsKey(activityName)) {
            visibleNudges[activityName]?.add(position)
        } else {
            visibleNudges[activityName] = mutableSetOf(position)
        }
    }

    /**
     * Under nudgeLock, hides the keyboard, attaches the container, then records bookkeeping; any
     * exception, including a failed cast to NativeCampaignPayload or no current activity, is
     * logged and yields false, otherwise the result is true.
     */
    fun addInAppToViewHierarchy(rootView: FrameLayout, inAppContainer: RelativeLayout, payload: CampaignPayload, sdkInstance: SdkInstance, activityName: String): Boolean =
        synchronized(nudgeLock) {
            runCatching {
                Logger.logMessage(logMessage = DelayInAppLogger(payload = payload, type = 0))
                InAppHelper.hideKeyboard(sdkInstance, rootView.focusedChild)
                rootView.addView(inAppContainer)
                // Non-intrusive nudges record their position under activityName and their campaign
                // id under the current activity's name; every other template instead switches
                // inAppEnabled on.
                if (payload.templateType == "NON_INTRUSIVE") {
                    updateVisibleNudgePosition(position = (payload as NativeCampaignPayload).position, activityName = activityName)
                    InAppInstanceProvider
                        .getCache(sdkInstance)
                        .run {
                            val campaignId = payload.campaignId
                            // Shown campaigns are keyed by the activity currently on screen
                            val currentActivityName = requireCurrentActivityName()
                            val shownCampaigns = visibleCampaigns
                            if (shownCampaigns.containsKey(currentActivityName)) {
                                shownCampaigns[currentActivityName]?.add(campaignId)
                            } else {
                                shownCampaigns[currentActivityName] = mutableSetOf(campaignId)
                            }
                        }
                } else {
                    setInAppEnabled(true)
                }
                true
            }
                .getOrElse {
                    Logger.logMessage(logLevel = 1, logMessage = { "Inapp_8.7.1_ViewHandler: addInAppToViewHierarchy() : exception" })
                    false
                }
        }

    /**
     * True once the activity has three or more visible positions: two gives false, three gives
     * true; an activity with no set gives false without logging.
     */
    fun hasMaxVisibleNudges(activityName: String): Boolean =
        visibleNudges[activityName]
            ?.let { visibleNudges ->
                Logger.logMessage(
                    logMessage = VisibleNudgeSetLogger(visibleNudges = visibleNudges)
                )
                visibleNudges.size >= 3
            }
            ?: false

    /**
     * A missing activity counts as not visible; the result is logged with the position and
     * activity either way.
     */
    fun isNudgePositionVisible(position: NudgeConfig, activityName: String): Boolean =
        (visibleNudges[activityName]?.contains(position) ?: false)
            .also { isVisible ->
                Logger.logMessage(
                    logMessage = DiagnosticMessage(position, isVisible, activityName)
                )
            }

    /**
     * Leaves visibleNudges unchanged; an activity with no processing set makes this a no-op.
     */
    fun removeProcessingNudgePosition(position: NudgeConfig, activityName: String) {
        Logger.logMessage(logMessage = NudgeRemovalLogger(position = position, type = 0))
        processingNudges[activityName]?.remove(position)
    }

    /**
     * Removes the entry under the given id from both nudge maps and from the visibleCampaigns map
     * of every cached state; absent keys change nothing.
     */
    fun removeCampaignFromCache(campaignId: String) {
        Logger.logMessage(logMessage = StringLogMessage(campaignId, 13))
        processingNudges.takeIf { it.containsKey(campaignId) }?.remove(campaignId)
        visibleNudges.takeIf { it.containsKey(campaignId) }?.remove(campaignId)
        InAppInstanceProvider.caches.forEach {
            val state = it.value
            state.visibleCampaigns.remove(campaignId)
        }
    }

    /**
     * Replaces each cache's screen state with ScreenState(false, -1) under stateLock; a failure is
     * logged at level 1 and swallowed, so setCurrentActivity and initialise carry on.
     */
    fun resetCampaignStates() {
        runCatching {
            synchronized(stateLock) {
                Logger.logMessage(logMessage = { "InApp_8.7.1_InAppModuleManager resetCampaignStates(): Resetting all properties" })
                InAppInstanceProvider.caches.values.forEach { campaignState ->
                    campaignState.screenState = ScreenState(false, orientation = -1)
                }
            }
        }.getOrElse {
            Logger.logMessage(logLevel = 1, throwable = it, logMessage = { "InApp_8.7.1_InAppModuleManager resetCampaignStates(): " })
        }
    }

    fun setInAppEnabled(isEnabled: Boolean) {
        Logger.logMessage(logMessage = BooleanLogMessage(isEnabled, 3))
        synchronized(enabledLock) {
            inAppEnabled = isEnabled
        }
    }

    /**
     * The null check on the shared cache is repeated inside the class lock, so concurrent callers
     * end up sharing one instance. Each controller then has its campaigns cancelled, its cache
     * deactivated, its pending campaigns cleared, its executor shut down and its nudges dismissed.
     */
    override fun initialise(context: Context) {
        Logger.logMessage(logMessage = { "InApp_8.7.1_InAppModuleManager initialise call: module fully initialised" })
        // Lazily creates the shared screen state cache before clearing it
        val screenStateCache = ScreenStateCache.instance ?: synchronized(ScreenStateCache::class.java) {
            (ScreenStateCache.instance ?: ScreenStateCache()).also { ScreenStateCache.instance = it }
        }
        // Clears the shared screen name and writes orientation -1, the same value
        // resetCampaignStates puts into each cache.
        val screenState = screenStateCache.screenState
        screenState.screenName = null
        screenState.orientation = -1
        resetCampaignStates()
        for (inAppController in InAppInstanceProvider.controllers.values) {
            val sdkInstance = inAppController.sdkInstance
            // Each controller is handled in its own try, so a failure is logged with code 14 and
            // the loop moves on to the next controller.
            try {
                sdkInstance.logger.logMessage(logMessage = InAppInstanceInitialiser(inAppController, 12))
                inAppController.cancelAllCampaigns()
                val inAppState = InAppInstanceProvider.getCache(sdkInstance)
                inAppState.isActive = false
                inAppState.pendingCampaigns.clear()
                inAppController.executor?.shutdown()
                InAppHelper.dismissNudgesOnAppBackground(context, sdkInstance)
                // A null instance id falls back to the default instance; when no registered
                // instance matches, the report tasks are skipped, but the teardown above has
                // already run.
                val appId = sdkInstance.instanceMeta.instanceId
                if ((if (appId != null) SdkRegistry.getInstanceForAppId(appId) else SdkRegistry.defaultInstance) == null) {
                    sdkInstance.logger.logMessage(logMessage = InAppInstanceInitialiser(inAppController, 13))
                    continue
                }
                // Two report tasks are queued in order: the stats task under
                // TEST_IN_APP_EVENT_SYNC_TASK, then the impression task under
                // INAPP_UPLOAD_STATS_TASK, which also differ in the boolean flag.
                sdkInstance
                    .taskHandler
                    .execute(
                        RenderEvent(
                            "TEST_IN_APP_EVENT_SYNC_TASK",
                            false,
                            ReportTask(sdkInstance, context, ReportTask.STATS_TASK)
                        )
                    )
                sdkInstance
                    .taskHandler
                    .execute(
                        RenderEvent(
                            "INAPP_UPLOAD_STATS_TASK",
                            true,
                            ReportTask(sdkInstance, context, ReportTask.IMPRESSION_TASK)
                        )
                    )
            } catch (e: Throwable) {
                sdkInstance.logger.logMessage(
                    logLevel = 1,
                    throwable = e,
                    logMessage = InAppInstanceInitialiser(inAppController, 14)
                )
            }
        }
    }
}
