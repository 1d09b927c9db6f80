/*
 * Coordinates in-app campaign display for one SdkInstance by tracking whether the app has been
 * opened and resumed, deferring show, nudge and self-handled requests made before that, and
 * replaying them in onAppResumed. Delayed campaigns are scheduled on a shared scheduler, and their
 * futures are kept in the instance state's delayedTasks map under the campaign id so they can be
 * cancelled singly or together. The test-session path stores the session meta as JSON, tracks test
 * events, starts a 20-second repeating sync timer and forces syncInApp. syncInApp fetches campaign
 * meta unless a recent sync allows skipping it, then replays pending work on success or falls back
 * to onAppOpened on failure. Most flags are plain fields; checkSession and syncInApp synchronize
 * on this object, and cancelAllCampaigns holds lock.
 */
package inapp

import android.app.Activity
import android.content.Context
import app.back.TaskRunner
import app.state.SdkStateHandler
import app.back.getAccountMeta
import app.back.getAppId
import app.back.getCurrentTime
import app.back.getDeviceIdentity
import app.back.getSdkContext
import app.back.postTask
import display.ScreenState
import app.core.CampaignData
import app.core.InAppHandler
import app.tasks.RenderEvent
import app.nortavan.NortaVanEventTrackingData
import app.nortavan.NortaVanMeta
import callbacks.SessionTimeoutLambda
import common.LogMessage
import exceptions.NetworkRequestFailedException
import exceptions.SyncException
import selfhandled.SelfHandledAvailableListener
import sdk.model.InAppPayload
import campaign.Campaign
import inapp.listeners.InAppLifecycleListener
import inapp.mapper.createConfig
import inapp.meta.InAppConfigMeta
import model.CampaignPayload
import inapp.meta.NudgeConfigMeta
import nudge.NudgeConfig
import app.state.InAppState
import inapp.show.InAppShowManager
import inapp.testing.NortaVanEventHelperMessage
import inapp.util.DeliveryTracker
import helpers.InAppHelper
import logging.Logger
import net.valroza.NudgeTask
import app.core.storage.StorageHelper
import reports.ReportTask
import reports.SdkTask
import richpush.template.LogMessageSupplier
import sdk.SdkInstance
import session.LifecycleType
import session.DeliveryStatus
import session.SessionTerminationMeta
import session.SessionTerminationType
import session.tasks.SessionHelperTask
import app.fcm.DeferredTaskRunnable
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Each method reads and writes state through helpers keyed by sdkInstance, so two managers built
 * on the same instance share delayed tasks, queued nudges and the waiting callback, but not the
 * flags declared here.
 */
class InAppManager(val sdkInstance: SdkInstance) {
    /**
     * Set by onAppOpened and onAppResumed, and cleared by startTestSession and resetState;
     * isAppActive needs both this flag and appResumed.
     */
    var appOpened = false
    var executor: ScheduledExecutorService? = null
    val viewHandler = InAppHandler(sdkInstance, 12)
    // Test in-app events that wait for the test session, and the names they wait under.
    internal val pendingCampaigns: MutableList<NortaVanEventTrackingData> = java.util.Collections.synchronizedList(ArrayList())
    /**
     * The synchronized wrapper guards single calls only, so iterating it still needs a block
     * synchronized on the set; LinkedHashSet keeps names in insertion order.
     */
    val pendingCampaignIds: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())
    // The view handler also settles a dismissed campaign (submitInApp, removeCampaign).
    val campaignHelper: InAppHandler get() = viewHandler

    // The scheduler of delayed test in-apps (PushNotificationHandler.scheduleNortaVanDisplay).
    var scheduledExecutor: ScheduledExecutorService? = null
    /**
     * Created lazily by startSyncTimer when it is null or shut down, and shut down by
     * stopSyncTimer; a shut-down executor is replaced rather than reused.
     */
    var syncExecutor: ScheduledExecutorService? = null
    /**
     * Set when showInApp is called before the app is opened; onAppOpened consumes it by answering
     * the stored callback with nulls, while onAppResumed consumes it by retrying showInApp with
     * that callback.
     */
    var hasPendingCampaign = false
    /**
     * Set by showNudge when the app is not active; onAppResumed clears it and calls
     * processNudgeQueue.
     */
    var pendingNudge = false
    var pendingNortaVan = false
    /**
     * Set by checkAndShowInApp when the app is not active; onAppResumed clears it and runs the
     * show through InAppShowManager.
     */
    var pendingShow = false
    var appResumed = false
    @JvmField
    var sessionTimedOut = false
    var testSession: NortaVanMeta? = null
    var lifecycleListener: InAppLifecycleListener? = null
    val coreInAppModuleHandler = InAppObservable()
    /**
     * In this class only cancelAllCampaigns synchronizes on this object; cancelCampaign,
     * showDelayedInApp and the other methods touch delayedTasks without it.
     */
    val lock = Any()
    internal var backgroundListener: SdkStateHandler? = null

    // Once the SDK is in a valid state again, campaigns are synced.
    fun onInitialisationSuccess(context: Context) {
        InAppInstanceProvider.getSyncHandler(context, sdkInstance).startSync()
    }

    fun setSessionTimedOut(sessionTimedOut: Boolean) {
        Logger.log(
            this.sdkInstance.logger,
            0,
            null,
            null,
            SessionTimeoutLambda(
                this, sessionTimedOut, 4
            ),
            7
        )
        // Assigned after the log call, so the log supplier is handed the new value while the field
        // still holds the old one.
        this.sessionTimedOut = sessionTimedOut
    }

    /**
     * Cancels one delayed campaign by id. An id absent from delayedTasks returns silently. The map
     * entry is not removed here; cancelAllCampaigns clears the map after its loop. Any throwable
     * is caught and logged, so callers never see a failure.
     */
    fun cancelCampaign(campaignId: String) {
        val instance = this.sdkInstance
        try {
            val sdkInstanceState = getState(instance)
            val delayedTasks = sdkInstanceState.delayedTasks
            val data = delayedTasks[campaignId] ?: return
            val task = data.scheduledFuture
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                CancelLambda(this, data, 0),
                7
            )
            // cancel(true) may interrupt a task that is already running; a task that already
            // finished returns false and leaves isCancelled false, so its delivery status is not
            // marked.
            task.cancel(true)
            if (task.isCancelled) {
                getStateStore(instance).markStatus(
                    data.payload,
                    DeliveryStatus.CANCELLED_BEFORE_DELAY
                )
                Logger.log(
                    instance.logger,
                    0,
                    null,
                    null,
                    CancelLambda(this, data, 1),
                    7
                )
            }

        } catch (e: Throwable) {
            Logger.log(
                instance.logger,
                1,
                e,
                null,
                SchedulerLambda(this, 0),
                4
            )
        }
    }

    /**
     * Calls cancelCampaign for every id in delayedTasks while holding lock, then empties the map
     * whether or not the loop completed.
     */
    fun cancelAllCampaigns() {

        synchronized(lock) {
            try {
                Logger.log(
                    this.sdkInstance.logger,
                    0,
                    null,
                    null,
                    SchedulerLambda(this, 1),
                    7
                )
                val scheduledTasks = getState(sdkInstance).delayedTasks

                for (entry in scheduledTasks.entries) {
                    val campaignId = entry.key

                    cancelCampaign(campaignId)

                }
            } catch (e: Throwable) {
                Logger.log(
                    sdkInstance.logger,
                    1,
                    e,
                    null,
                    SchedulerLambda(this, 2),
                    4
                )
            } finally {
                val scheduledTasks = getState(sdkInstance).delayedTasks
                // Because this runs in finally, entries whose cancel was never reached after a
                // failure are dropped without being marked CANCELLED_BEFORE_DELAY.
                scheduledTasks.clear()
            }

        }


    }

    /**
     * Decides by checking in order: app in background, then opened but not resumed, then not
     * opened, then fully active. The first two answer the callback at once with null values, the
     * third parks it until the app opens, and only the last submits the self-handled show task.
     * For example, with appOpened false, a second call answers the first parked callback with
     * nulls and parks the second one instead.
     */
    fun showInApp(context: Context, callback: SelfHandledAvailableListener) {
        val instance = this.sdkInstance
        Logger.log(
            instance.logger,
            0,
            null,
            null,
            SchedulerLambda(this, 5),
            7
        )
        val appInForeground = getStorage(
            context, instance
        ).isAppInForeground()
        if (!appInForeground) {
            InAppUtils.notifySelfHandledListener(
                instance, null, null, callback
            )
            return
        }
        // Read once into a local, so both checks below see the same value even if another thread
        // changes the field between them.
        val appOpened = this.appOpened
        if (appOpened && !this.appResumed) {
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                SchedulerLambda(this, 6),
                7
            )

            InAppUtils.notifySelfHandledListener(
                instance, null, null, callback
            )
            return
        }
        if (!appOpened) {
            // Not opened yet: keep only the latest callback until the app is resumed.
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                SchedulerLambda(this, 7),
                7
            )
            // A callback already waiting is answered with nulls before it is replaced, so at most
            // one callback waits at a time.
            val previousCallback = getState(instance).handlerRef.get()
            if (previousCallback != null) {
                InAppUtils.notifySelfHandledListener(
                    instance, null, null, previousCallback
                )
            }
            this.hasPendingCampaign = true
            // Held weakly: if the caller keeps no strong reference, the callback can be collected,
            // and onAppOpened or onAppResumed then find null and answer no one.
            getState(instance).handlerRef = WeakReference(callback)
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                SchedulerLambda(this, 8),
                7
            )
            return
        }
        val sdkContext = getSdkContext(context)
        val showSelfHandledTask = RenderEvent(
            "INAPP_SHOW_SELF_HANDLED_TASK",
            true,
            SdkTask(
                sdkContext, instance, callback, 6)
        )
        instance.taskHandler.submit(
            showSelfHandledTask
        )
    }

    /**
     * Restores or expires the stored session on this object's monitor. No stored campaign leaves
     * state untouched; a session older than 3600000 ms is ended; otherwise it is put back into
     * state and the sync timer is restarted. For example, a start 1,800,000 ms ago is restored,
     * while 3,700,000 ms ago triggers endSession. The test is strictly greater than, so exactly
     * 3,600,000 ms still restores.
     */
    @Synchronized
    fun checkSession(context: Context) {
        Logger.log(
            sdkInstance.logger,
            0,
            null,
            null,
            SchedulerLambda(this, 9),
            7
        )
        val instance = this.sdkInstance
        val campaignMeta = getStorage(
            context, instance
        ).getCurrentCampaign()
        if (campaignMeta == null) {
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                SchedulerLambda(this, 12),
                7
            )

            return
        } else if (System.currentTimeMillis() - campaignMeta.sessionStartTime > 3600000L) {
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                SchedulerLambda(this, 10),
                7
            )
            endSession(context)

            return
        } else {
            getState(instance).testSession = campaignMeta
            startSyncTimer(context)
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                SchedulerLambda(this, 11),
                7
            )
            return
        }
    }

    /**
     * onAppOpened sets only appOpened, so between open and resume this returns false and show and
     * nudge requests are deferred.
     */
    fun isAppActive(): Boolean {
        return this.appOpened && this.appResumed
    }

    /**
     * Tells every registered lifecycle listener about a status change for a campaign. Without a
     * current activity it logs and returns, and no listener hears anything. Otherwise it builds
     * one InAppPayload from the campaign's id, name and context plus the account meta, and each
     * listener gets its own posted NudgeTask, so listeners are not called on the caller's stack.
     */
    fun notifyLifecycle(
        campaign: InAppConfigMeta,
        status: LifecycleType,
    ) {
        val instance = this.sdkInstance
        Logger.log(
            instance.logger,
            0,
            null,
            null,
            NudgeTask(
                this, campaign, 11, status
            ),
            7
        )
        // The activity is only checked for presence; it is not passed on to the listeners.
        val activityOrNull = InAppModuleManager.getCurrentActivityOrNull()
        if (activityOrNull == null) {
            Logger.log(
                instance.logger,
                1,
                null,
                null,
                SchedulerLambda(this, 13),
                6
            )

            return
        }
        val args = InAppPayload(
                CampaignData(
                    campaign.campaignId, campaign.campaignName, campaign.campaignContext
                ), getAccountMeta(instance), campaign
        )
        Logger.log(
            instance.logger,
            0,
            null,
            null,
            LogMessage(20, this, args),
            7
        )

        val listeners = getState(instance).listeners

        for (listener in listeners) {
            postTask(
                NudgeTask(
                    status,
                    listener,
                    12,
                    args
                )
            )
        }
    }

    /**
     * Runs after a campaign is displayed. It records the built config in InAppState, tracks the
     * delivery, submits a state-update task for the campaign id, and finally notifies listeners
     * with VISIBLE. Tracking and the update task use payload fields directly, so they still run
     * when building the config fails.
     */
    fun onInAppShown(activity: Activity, payload: CampaignPayload) {
        Logger.log(
            this.sdkInstance.logger,
            0,
            null,
            null,
            CampaignLogLambda(
                this, payload, 0
            ),
            7
        )
        val applicationContext = activity.applicationContext
        // Lazy singleton: the outer read skips the lock when an instance already exists, and the
        // read repeated inside the lock keeps two racing threads from each creating and storing a
        // different PreferenceStore.
        val helper = PreferenceStore.instance ?: synchronized(PreferenceStore::class.java) {
            val created = PreferenceStore.instance ?: PreferenceStore(0)
            PreferenceStore.instance = created
            created
        }
        val instance = this.sdkInstance
        var shownConfig: InAppConfigMeta? = null

        try {
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                LogMessage(
                    16, helper, payload
                ),
                7
            )
            val config = createConfig(instance, payload)
            shownConfig = config
            // Nudge configs are appended to pendingCampaigns, so several can be held at once,
            // while any other config replaces currentCampaign.
            if (config is NudgeConfigMeta) {
                InAppState.pendingCampaigns.add(config)
            } else {
                InAppState.currentCampaign = config
            }
        } catch (e: Throwable) {
            Logger.log(
                instance.logger,
                1,
                e,
                null,
                InAppLogLambda(
                    helper, 5
                ),
                4
            )
            // A failed build clears both slots, dropping configs recorded by earlier shows as
            // well.
            InAppState.currentCampaign = null
            InAppState.pendingCampaigns.clear()
        }
        DeliveryTracker.trackInAppShown(
            applicationContext,
            this.sdkInstance,
            CampaignData(payload.campaignId, payload.campaignName, payload.campaignContext)
        )
        InAppHelper.onNortaVanShown(
            this.sdkInstance, payload.campaignId
        )
        val taskHandler = instance.taskHandler
        val campaignId = payload.campaignId
        val updateTask = RenderEvent(
            "INAPP_UPDATE_CAMPAIGN_STATE_TASK",
            false,
            UpdateStateTask(
                applicationContext, instance, campaignId, 1
            )
        )
        taskHandler.submit(
            updateTask
        )
        // Listeners hear of the show only when the config step above built the config.
        if (shownConfig != null) notifyLifecycle(
            shownConfig,
            LifecycleType.VISIBLE
        )
    }

    /**
     * Marks the app opened but not resumed, so show requests still wait. A self-handled callback
     * parked by showInApp is answered with nulls here rather than shown, and its reference is
     * cleared. Finally it writes false to core_is_first_app_open in the common preferences.
     */
    fun onAppOpened(context: Context) {
        appOpened = true
        val instance = sdkInstance
        if (hasPendingCampaign) {
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                SchedulerLambda(this, 14),
                7
            )
            this.hasPendingCampaign = false
            val handler = getState(instance).handlerRef.get()

            if (handler != null) {
                InAppUtils.notifySelfHandledListener(
                    instance, null, null, handler
                )
                getState(instance).handlerRef.clear()

            }
        }
        if (this.pendingNortaVan) {
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                SchedulerLambda(this, 15),
                7
            )

            this.pendingNortaVan = false
            if (getState(instance).testSessionRef.get() != null) {
                throw ClassCastException()
            }
        }
        // The common storage helper is initialised before its preferences are read, the same order
        // used at the end of onAppResumed.
        StorageHelper.initCommonStorageHelper()
        StorageHelper.getCommonPreferences(context)
            .putBoolean("core_is_first_app_open", false)
    }

    /**
     * Sets both flags so isAppActive becomes true, then replays deferred work in a fixed order:
     * pending show, parked self-handled callback, pending test flag and queued nudge. It then
     * notifies the observable of the instance, flushes the delivery logger, writes any pending
     * stats, and records that the first app open has passed. syncInApp also calls this after a
     * successful sync.
     */
    fun onAppResumed(context: Context) {
        Logger.log(
            sdkInstance.logger,
            0,
            null,
            null,
            SchedulerLambda(this, 16),
            7
        )
        appOpened = true
        appResumed = true
        val instance = this.sdkInstance
        if (this.pendingShow) {
            Logger.log(instance.logger, 3, null, null, SchedulerLambda(this, 17), 6)


            // The flag is cleared before the show, so a show that fails is not retried on the next
            // resume.
            this.pendingShow = false
            // Same lazy double-checked creation as the PreferenceStore singleton in onInAppShown.
            val showManager = InAppShowManager.instance ?: synchronized(InAppShowManager::class.java) {
                val created = InAppShowManager.instance ?: InAppShowManager(0)
                InAppShowManager.instance = created
                created
            }
            showManager.showInApp(
                context, instance
            )
        }
        if (this.hasPendingCampaign) {
            Logger.log(
                instance.logger,
                3,
                null,
                null,
                SchedulerLambda(this, 18),
                6
            )

            hasPendingCampaign = false
            val handler = getState(instance).handlerRef.get()

            if (handler != null) {
                // With both flags now true, showInApp submits the self-handled task if the app is
                // in the foreground, or answers the callback with nulls if it is not.
                showInApp(context, handler)
                getState(instance).handlerRef.clear()
            }
        }
        if (pendingNortaVan) {

            Logger.log(instance.logger, 3, null, null, SchedulerLambda(this, 19), 6)


            this.pendingNortaVan = false
            if (getState(instance).testSessionRef.get() != null) {
                throw ClassCastException()
            }
        }
        if (pendingNudge) {
            this.pendingNudge = false
            // processNudgeQueue removes and shows the first queued nudge; any further queued
            // nudges stay in pendingNudgeCalls with pendingNudge now false.
            processNudgeQueue(context)
        }
        coreInAppModuleHandler.notifySdkInstanceChanged(sdkInstance)
        getDeliveryLogger(instance).flush()
        val syncer = getSyncer(context, instance)
        val syncerInstance = syncer.sdkInstance
        Logger.log(syncerInstance.logger, 0, null, null, InAppLogLambda(syncer, 25), 7)
        val pendingStats = syncer.pendingStats
        try {
            // Stats are cleared only after writeStats returns, so if it throws they stay in
            // pendingStats for the next resume.
            if (pendingStats.isNotEmpty()) {
                Logger.log(syncerInstance.logger, 0, null, null, InAppLogLambda(syncer, 26), 7)
                syncer.writeStats(pendingStats)
                pendingStats.clear()
            }
        } catch (e: Throwable) {
            Logger.log(syncerInstance.logger, 1, e, null, InAppLogLambda(syncer, 27), 4)
        }
        StorageHelper.initCommonStorageHelper()
        StorageHelper.getCommonPreferences(context)
            .putBoolean("core_is_first_app_open", false)
    }

    /**
     * Sets sessionTimedOut before checking storage, so the flag becomes true even when no campaign
     * is stored. With a stored campaign, it submits a session-termination task of type
     * SESSION_TIMEOUT that carries that campaign. checkSession calls this for sessions older than
     * an hour.
     */
    fun endSession(context: Context) {
        Logger.log(
            sdkInstance.logger,
            0,
            null,
            null,
            SchedulerLambda(this, 20),
            7
        )
        setSessionTimedOut(true)
        val campaignMeta = getStorage(
            context, sdkInstance
        ).getCurrentCampaign() ?: return
        Logger.log(
            sdkInstance.logger,
            0,
            null,
            null,
            SchedulerLambda(this, 21),
            7
        )
        val coreEndSessionTask = SessionHelperTask.create(
            context, sdkInstance, SessionTerminationMeta(SessionTerminationType.SESSION_TIMEOUT, campaignMeta))
        sdkInstance.taskHandler.submit(
            coreEndSessionTask
        )
        Logger.log(
            sdkInstance.logger,
            0,
            null,
            null,
            SchedulerLambda(this, 22),
            7
        )
    }

    fun onSessionChanged(
        context: Context,
        sessionTerminationMeta: SessionTerminationMeta,
    ) {
        Logger.log(
            this.sdkInstance.logger,
            0,
            null,
            null,
            LogMessage(
                21,
                this,
                sessionTerminationMeta
            ),
            7
        )
        // startTestSession sets testSession to null only when it succeeds, so after a failure the
        // next session change tries the same session again.
        val session = this.testSession
        if (session != null) {
            startTestSession(context, session)
        }
    }

    /**
     * Takes one nudge per call: the first element of pendingNudgeCalls is removed and then shown
     * through showNudge. An empty queue returns without logging the dequeue. The nudge is removed
     * before showNudge runs, so it is not re-queued if the show throws; if the app is not active
     * by then, showNudge queues it again.
     */
    fun processNudgeQueue(context: Context) {
        val sdk = this.sdkInstance
        try {
            Logger.log(
                sdk.logger,
                3,
                null,
                null,
                SchedulerLambda(this, 23),
                6
            )
            val sdkInstanceState = getState(sdk)
            val pendingNudgeCalls = sdkInstanceState.pendingNudgeCalls
            val nudge = pendingNudgeCalls.firstOrNull() ?: return

            pendingNudgeCalls.remove(nudge)
            Logger.log(
                sdk.logger,
                3,
                null,
                null,
                NudgeLogLambda(
                    this,
                    nudge,
                    0
                ),
                6
            )

            showNudge(context, nudge)
        } catch (e: Throwable) {
            Logger.log(
                sdk.logger,
                1,
                e,
                null,
                SchedulerLambda(this, 24),
                4
            )
        }

    }

    /**
     * Schedules a campaign to show after its configured delay. For example, delayInSeconds of 5
     * runs DelayedCampaignRunnable about 5 seconds later on the shared single-thread scheduler, so
     * delayed campaigns run one at a time. The future is stored under payload.campaignId for
     * cancelCampaign. An earlier entry for the same id is overwritten, and with a delay of 0 the
     * task may start before this entry is stored.
     */
    fun showDelayedInApp(
        context: Context,
        campaign: Campaign,
        payload: CampaignPayload,
        callback: SelfHandledAvailableListener?,
    ) {
        val instance = this.sdkInstance
        try {
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                NudgeTask(
                    this,
                    payload,
                    13,
                    campaign
                ),
                7
            )
            val delay = campaign.campaignMeta.configuration.delayInSeconds
            val task = DelayedCampaignRunnable(this, context, campaign, payload, callback)

            val future = Schedulers.SINGLE_THREAD_SCHEDULER.schedule(
                task, delay, TimeUnit.SECONDS
            )
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                CampaignLogLambda(
                    this,
                    payload,
                    1
                ),
                7
            )
            val sdkInstanceState = getState(instance)
            sdkInstanceState.delayedTasks[payload.campaignId] =
                DelayedInAppData(payload, future)

        } catch (e: Throwable) {
            Logger.log(
                instance.logger,
                1,
                e,
                null,
                CampaignLogLambda(
                    this,
                    payload,
                    2
                ),
                4
            )
        }
    }

    /**
     * Schedules SyncTimerTask to run 20 seconds after the call and then 20 seconds after each run
     * ends. Because scheduleWithFixedDelay is used, a run that throws stops later runs of that
     * task. Each call adds a new repeating task to the current executor.
     */
    fun startSyncTimer(context: Context) {
        try {
            Logger.log(
                this.sdkInstance.logger,
                0,
                null,
                null,
                SchedulerLambda(this, 29),
                7
            )

            val syncTask = SyncTimerTask(this, context, 0)
            Logger.logMessage(
                0,
                null,
                null,
                SyncLambda(this, 0),
                7
            )
            // A null or shut-down executor, such as one left by stopSyncTimer, is replaced with a
            // fresh single-thread scheduled pool.
            if (this.syncExecutor == null || this.syncExecutor!!.isShutdown) {
                this.syncExecutor = Executors.newScheduledThreadPool(1)
            }
            this.syncExecutor?.scheduleWithFixedDelay(syncTask, 20L, 20L, TimeUnit.SECONDS)
        } catch (e: Throwable) {
            Logger.logMessage(
                1,
                e,
                null,
                SyncLambda(this, 1),
                4
            )
        }
    }

    /**
     * Gate for showing a regular in-app on the current screen. The checks run in order: SDK
     * enabled, current activity present, screen unchanged since last recorded, inAppEnabled flag,
     * foreground, and app active. A disabled SDK submits a SyncTimerTask instead of showing
     * anything. If the app is not active yet, pendingShow is set for onAppResumed. Only when every
     * check passes is the show task submitted. Failures are logged and swallowed.
     */
    fun checkAndShowInApp(context: Context) {
        val instance = this.sdkInstance
        val sdkContext: Context
        try {
            sdkContext = getSdkContext(context)
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                SyncLambda(
                    this, 4
                ),
                7
            )

        } catch (e: Throwable) {
            Logger.log(
                instance.logger,
                1,
                e,
                null,
                SyncLambda(
                    this, 9
                ),
                4
            )
            return
        }

        val taskHandler = instance.taskHandler
        try {
            val sdkEnabled =
                this.sdkInstance.sdkStatus.isEnabled
            if (!sdkEnabled) {
                Logger.log(
                    instance.logger,
                    3,
                    null,
                    null,
                    SyncLambda(
                        this, 5
                    ),
                    6
                )
                val coreInAppSyncTask = SyncTimerTask(this, sdkContext, 1)
                taskHandler.submitRunnable(coreInAppSyncTask)
                return
            }
            val activity: Activity? =
                InAppModuleManager.getCurrentActivityOrNull()
            if (activity == null) {
                Logger.log(
                    instance.logger,
                    1,
                    null,
                    null,
                    SyncLambda(
                        this, 10
                    ),
                    6
                )
                return
            }
            val lastScreen = getState(instance).orientation
            val activityName: String = InAppModuleManager.requireCurrentActivityName()
            val currentActivityOrientation: Int =
                SessionHelper.getOrientation(activity)
            // A recorded ScreenState with a null name and orientation -1 counts as no record. For
            // example, a record of ("Main", 1) and a current screen of ("Main", 2) stops here.
            if (lastScreen != null) {
                val lastOrientation = lastScreen.orientation
                val lastActivityName = lastScreen.screenName
                // A recorded screen that differs from the current one stops the show.
                if ((lastActivityName != null || lastOrientation != -1) &&
                    (lastActivityName != activityName || lastOrientation != currentActivityOrientation)
                ) {
                    Logger.log(
                        instance.logger,
                        0,
                        null,
                        null,
                        SyncLambda(this, 6),
                        7
                    )
                    return
                }
            }
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                NortaVanEventHelperMessage.showInAppCalledMessage,
                7
            )
            val deliveryEvent =
                NortaVanEventTrackingData(
                    "SHOW_INAPP_TRIGGERED",
                    InAppUtils.currentState(instance)
                )
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                LogMessageSupplier(
                    deliveryEvent, 9
                ),
                7
            )

            // The trigger event is tracked before the screen record and the checks below, so it is
            // logged even when the show is later skipped.
            getDeliveryLogger(instance).track(
                deliveryEvent
            )


            val sdkInstanceState = getState(instance)
            val currentActivityName: String = InAppModuleManager.requireCurrentActivityName()
            val newState = ScreenState(
                false,
                currentActivityName,
                SessionHelper.getOrientation(activity)
            )
            // The screen is recorded before the remaining checks, so the next call compares
            // against it even when this call returns early.
            sdkInstanceState.orientation = newState
            // When InAppModuleManager.inAppEnabled is true, the method returns here and no show
            // task is submitted.
            if (InAppModuleManager.inAppEnabled) {
                Logger.log(
                    instance.logger,
                    0,
                    null,
                    null,
                    SyncLambda(
                        this, 7
                    ),
                    7
                )
                return
            }
            val appInForeground =
                getStorage(
                    sdkContext, instance
                ).isAppInForeground()
            if (!appInForeground) {
                return
            }
            if (!this.isAppActive()) {
                Logger.log(
                    instance.logger,
                    0,
                    null,
                    null,
                    SyncLambda(
                        this, 8
                    ),
                    7
                )

                this.pendingShow = true
                return
            }
            val showTask = ReportTask(sdkContext, instance, ReportTask.SHOW_CAMPAIGN_TASK)
            taskHandler.submit(
                RenderEvent(
                    "INAPP_SHOW_TASK",
                    true, showTask
                )
            )
        } catch (e: Throwable) {
            Logger.log(
                instance.logger,
                1,
                e,
                null,
                SyncLambda(
                    this, 9
                ),
                4
            )
            return
        }
    }

    /**
     * Routes a nudge request. It uses the application context, which the tasks can hold longer
     * than an activity. A disabled SDK gets an SdkTask through submitRunnable. An enabled SDK
     * reports the trigger, drops the request in the background, queues it when the app is not yet
     * active, and otherwise submits the nudge show task.
     */
    fun showNudge(context: Context, position: NudgeConfig) {
        val nudgeContext: Context
        try {
            val instance = this.sdkInstance
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                NudgeLogLambda(
                    this,
                    position,
                    1
                ),
                7
            )

            nudgeContext = context.applicationContext
        } catch (e: Throwable) {
            Logger.log(
                this.sdkInstance.logger,
                1,
                e,
                null,
                SyncLambda(
                    this, 14
                ),
                4
            )
            return
        }

        val instance = this.sdkInstance
        val taskHandler = instance.taskHandler
        try {
            val sdkEnabled =
                this.sdkInstance.sdkStatus.isEnabled
            if (!sdkEnabled) {
                Logger.log(
                    instance.logger,
                    3,
                    null,
                    null,
                    SyncLambda(
                        this, 11
                    ),
                    6
                )
                val coreNudgeTask = SdkTask(
                    this,
                    nudgeContext,
                    8,
                    position
                )
                taskHandler.submitRunnable(coreNudgeTask)

            } else {
                InAppHelper.onShowNudgeTriggered(
                    instance,
                    position
                )
                if (!getStorage(
                        nudgeContext, instance
                    ).isAppInForeground()
                ) {
                    return
                }
                if (!this.isAppActive()) {

                    Logger.log(
                        instance.logger,
                        0,
                        null,
                        null,
                        SyncLambda(
                            this, 12
                        ),
                        7
                    )
                    this.pendingNudge = true
                    // Queued nudges wait here, and processNudgeQueue, run from onAppResumed, takes
                    // one per call.
                    getState(instance).pendingNudgeCalls.add(position)
                } else {
                    Logger.log(
                        instance.logger,
                        0,
                        null,
                        null,
                        SyncLambda(
                            this, 13
                        ),
                        7
                    )

                    taskHandler.submit(
                        RenderEvent(
                            "INAPP_SHOW_NUDGE_TASK",
                            false, SdkTask(
                                nudgeContext, instance, position, 7
                            )
                        )
                    )
                }
            }

        } catch (e: Throwable) {
            Logger.log(
                instance.logger,
                1,
                e,
                null,
                SyncLambda(
                    this, 14
                ),
                4
            )
            return
        }
    }


    // Whether a test in-app event is tracked: only while a test campaign is shown.
    internal fun checkTriggerBased(trackingData: NortaVanEventTrackingData, campaign: Campaign?): Boolean =
        campaign != null && trackingData.eventName.isNotBlank()

    /**
     * Hands the campaign-to-trigger map, together with the trigger delegates read from state at
     * call time, to a DeferredTaskRunnable submitted on the task handler. The evaluation happens
     * there, not in this method. Errors raised while building or submitting the task are logged.
     */
    fun checkTriggerBased(context: Context, delegateMap: LinkedHashMap<Campaign, triggermodel.TriggerEventData>) {
        try {
            Logger.log(
                this.sdkInstance.logger,
                0,
                null,
                null,
                LogMessage(
                    24,
                    this,
                    delegateMap
                ),
                7
            )
            val instance = this.sdkInstance
            val taskHandler = instance.taskHandler
            val sdkContext = getSdkContext(context)
            val delegates = getState(instance).triggerDelegate

            val eventTask = RenderEvent(
                "INAPP_CHECK_AND_SHOW_TRIGGER_BASED_TASK",
                false,
                DeferredTaskRunnable(
                    sdkContext, instance, delegateMap, delegates, 2
                )
            )
            taskHandler.submit(
                eventTask
            )

        } catch (e: Throwable) {
            Logger.log(
                this.sdkInstance.logger,
                1,
                e,
                null,
                SyncLambda(
                    this, 15
                ),
                4
            )
        }
    }

    /**
     * Does nothing when no executor exists or it is already shut down. Otherwise shutdownNow
     * interrupts a running SyncTimerTask and discards the pending repeat. The shut-down executor
     * stays in the field, so startSyncTimer later creates a new one.
     */
    fun stopSyncTimer() {
        val instance = this.sdkInstance
        Logger.log(
            instance.logger,
            0,
            null,
            null,
            SyncLambda(
                this, 16
            ),
            7
        )
        val executorService = this.syncExecutor
        if (executorService == null || executorService.isShutdown) {
            return
        }
        Logger.log(
            instance.logger,
            0,
            null,
            null,
            SyncLambda(
                this, 17
            ),
            7
        )
        this.syncExecutor?.shutdownNow()
    }

    /**
     * Starts a test session for the given meta. It rebuilds the meta with the current time as its
     * start, saves it as JSON in storage and in state, and tracks the session-started and
     * notification-clicked test events. It then starts the sync timer, resets the open and resume
     * flags, forces a sync, flushes the delivery logger and clears testSession. Any failure is
     * logged and testSession is left set.
     */
    fun startTestSession(context: Context, session: NortaVanMeta) {
        val instance = this.sdkInstance
        try {
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                TestSessionLambda(
                    this,
                    session,
                    0
                ),
                7
            )
            val timestamp = System.currentTimeMillis()
            // Copies the meta with the current time as start, so checkSession measures the
            // one-hour limit from this call rather than from the incoming meta's time.
            val result = NortaVanMeta(
                session.campaignId,
                session.campaignAttributes,
                timestamp,
                session.nortaVanVersion
            )
            val storage = getStorage(context, instance)
            val json = JSONObject()
            json.put("campaignId", session.campaignId)
            json.put("moe_cid_attr", session.campaignAttributes)
            json.put("test_inapp_version", session.nortaVanVersion)
            json.put(
                "session_start_time",
                timestamp
            )
            storage.storeTestSession(json.toString())
            getState(instance).testSession = result
            val sessionStartedEvent = NortaVanEventTrackingData(
                "TEST_INAPP_SESSION_STARTED",
                InAppUtils.currentState(instance)
            )
            InAppHelper.trackTestEvent(
                instance,
                sessionStartedEvent
            )
            val notificationClickedEvent = NortaVanEventTrackingData(
                "TEST_INAPP_NOTIFICATION_CLICKED",
                InAppUtils.currentState(instance)
            )
            InAppHelper.trackTestEvent(
                instance,
                notificationClickedEvent
            )
            startSyncTimer(context)
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                SchedulerLambda(this, 28),
                7
            )
            // Clearing both flags makes isAppActive false, so the syncInApp call below skips its
            // recent-sync check and always fetches. syncInApp then calls onAppResumed on success,
            // or onAppOpened on failure.
            this.appOpened = false
            this.appResumed = false
            syncInApp(context)
            getDeliveryLogger(instance).flush()
            // Cleared last, so onSessionChanged does not start this session again after a success.
            this.testSession = null

            Logger.log(
                instance.logger,
                0,
                null,
                null,
                TestSessionLambda(
                    this,
                    result,
                    1
                ),
                7
            )
            return
        } catch (e: Throwable) {
            Logger.log(
                instance.logger,
                1,
                e,
                null,
                TestSessionErrorLambda.instance,
                4
            )

            return
        }
    }

    /**
     * Fetches campaign meta on this object's monitor. The fetch is skipped when the app is active
     * and the stored last sync time plus the sync delay, which defaults to 900, is at least
     * getCurrentTime(). For example, with a last sync of 1000 and a delay of 900, a time of 1800
     * skips because 1900 >= 1800, while 2000 fetches. After a fetch, it deletes expired campaigns,
     * lets TriggerHandler react, uploads and syncs stats, and calls onAppResumed.
     */
    @Synchronized
    fun syncInApp(context: Context) {
        try {
            Logger.log(
                sdkInstance.logger,
                0,
                null,
                null,
                SyncLambda(
                    this, 18
                ),
                7
            )
            val repository = getStorage(context, sdkInstance)
            val lastSyncTimeStored =
                repository.localRepository.preferences.prefs.getLong("inapp_last_sync_time", 0L)
            val currentTime = getCurrentTime()
            val syncDelay =
                repository.localRepository.preferences.prefs.getLong("inapp_api_sync_delay", 900L)
            // When the app is not active, for example right after startTestSession, the
            // recent-sync check is not applied and the fetch always runs.
            if (isAppActive() && lastSyncTimeStored + syncDelay >= currentTime) {
                Logger.log(
                    sdkInstance.logger,
                    0,
                    null,
                    null,
                    SyncLambda(
                        this, 19
                    ),
                    7
                )
                return
            }
            val contextJson =
                InAppHelper.getInAppContextJson(context, sdkInstance)
            repository.fetchCampaignMeta(
                getAppId(context), getDeviceIdentity(context), contextJson
            )
            repository.deleteExpiredCampaigns()
            TriggerHandler(context, sdkInstance).onMetaSyncCompleted()
            repository.uploadStats()
            getSyncer(context, sdkInstance).syncStats()
            // Replaying pending shows and nudges after the meta refresh lets them run against the
            // freshly fetched campaigns.
            onAppResumed(context)
        } catch (e: Throwable) {
            // Only SyncException produces a tracked TEST_INAPP_META_SYNC_FAIL event. A
            // NetworkRequestFailedException is logged without its throwable.
            if (e is SyncException) {
                Logger.log(
                    sdkInstance.logger,
                    1,
                    e,
                    null,
                    SyncLambda(
                        this, 20
                    ),
                    4
                )
                val deliveryError = NortaVanEventTrackingData(
                    "TEST_INAPP_META_SYNC_FAIL",
                    InAppUtils.currentState(sdkInstance)
                )
                Logger.log(
                    sdkInstance.logger,
                    0,
                    null,
                    null,
                    LogMessageSupplier(
                        deliveryError, 9
                    ),
                    7
                )

                getDeliveryLogger(sdkInstance).track(
                    deliveryError
                )
            } else if (e is NetworkRequestFailedException) {
                Logger.log(
                    sdkInstance.logger,
                    1,
                    null,
                    null,
                    SyncLambda(
                        this, 21
                    ),
                    6
                )

            } else {
                Logger.log(
                    sdkInstance.logger,
                    1,
                    e,
                    null,
                    SyncLambda(
                        this, 22
                    ),
                    4
                )

            }
            // Runs for every failure type. onAppOpened sets only appOpened, so pending shows stay
            // deferred and a parked self-handled callback is answered with nulls.
            onAppOpened(context)
        }
    }

    /**
     * Stores the given ids in the state's inAppContext, not in this class's pendingCampaignIds
     * field, and then submits TaskRunner(this, 1). Errors are logged and not rethrown.
     */
    fun setPendingCampaignIds(campaignIds: Set<String>) {
        val instance = this.sdkInstance
        try {
            Logger.log(
                instance.logger,
                0,
                null,
                null,
                LogMessage(
                    25,
                    this,
                    campaignIds
                ),
                7
            )
            getState(instance).inAppContext = campaignIds
            instance.taskHandler.submitRunnable(
                TaskRunner(
                    this, 1
                )
            )
        } catch (e: Throwable) {
            Logger.log(
                instance.logger,
                1,
                e,
                null,
                SyncLambda(
                    this, 23
                ),
                4
            )
        }
    }

    // Keeps a campaign shown on an activity (the HTML view engine saves it as it shows).
    fun showCampaign(payload: CampaignPayload, activityName: String?) {
        val state = getState(sdkInstance)
        // A null activity name is grouped under the empty-string key, and adding a campaign id
        // already in that set leaves it unchanged.
        state.visibleCampaigns.getOrPut(activityName ?: "") { LinkedHashSet() }.add(payload.campaignId)
    }

    // Marks the test session as being ended, so test events are not batched meanwhile.
    fun setSessionTerminationInProgress(inProgress: Boolean) {
        InAppInstanceProvider.getAppState(sdkInstance).isSessionTerminating = inProgress
    }

    // Ends the test session's active state: its meta is dropped and its sync timer stopped.
    fun clearActiveState() {
        // Clears the session from all three places it is kept: this field, the instance state and
        // the app state's testMeta. It then stops the sync timer.
        testSession = null
        getState(sdkInstance).testSession = null
        InAppInstanceProvider.getAppState(sdkInstance).testMeta = null
        stopSyncTimer()
    }

    // Records the screen an in-app is about to be shown on.
    fun prepareForDisplay(context: Context) {
        // With no current activity, the previously recorded screen is left as it is.
        val activity = InAppModuleManager.getCurrentActivityOrNull() ?: return
        getState(sdkInstance).orientation =
            ScreenState(false, activity.javaClass.name, SessionHelper.getOrientation(activity))
    }

    // Forgets that the app was opened or resumed in this state.
    fun resetState() {
        // Pending flags such as pendingShow and pendingNudge are left unchanged, so deferred work
        // still replays on the next onAppResumed.
        appOpened = false
        appResumed = false
        sessionTimedOut = false
    }

    // Drops the instance's trigger campaign paths (scheduled evaluations, storage and memory).
    fun reset(context: Context) = TriggerHandler(context, sdkInstance).deleteData()

    // Drops expired campaigns from storage.
    fun cleanUp(context: Context) = getStorage(context, sdkInstance).deleteExpiredCampaigns()

    // Reloads the instance's campaigns from storage into its cache.
    fun refresh(context: Context) = InAppChecks.prepareForDisplay(context, sdkInstance)

    companion object {
        // The in-app module's handler; the app includes the in-app module.
        @JvmField
        val inAppHandler: InAppModuleManager? = InAppModuleManager

        // Clears stored data through the repository first and then clears the cache for the same
        // instance.
        @JvmStatic
        fun clearData(context: Context, sdkInstance: SdkInstance) {
            InAppInstanceProvider.getRepository(context, sdkInstance).clearData()
            InAppInstanceProvider.getCache(sdkInstance).clearData(context)
        }
    }
}
