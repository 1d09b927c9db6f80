/*
 * Decides whether stored trigger campaigns have completed their path trees and acts on the result.
 * Incoming events are matched as primary events in evaluateEvent and as secondary events in
 * evaluateSecondaryEvent, and each matching campaign is handed to evaluateCampaign. That verdict
 * resets the campaign through expireCampaign, deletes it through deleteCampaign, or leaves it
 * pending; a primary match that does not complete also schedules a delayed WorkManager job.
 * evaluateAllCampaigns and evaluateCampaignById replay trigger points and events held by the
 * repository. Reads go through the repository and writes through RepositoryProvider storage,
 * always scoped by module.
 */
package trigger

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.logging.PushNotificationHandler
import com.moengage.trigger.evaluator.internal.work.CampaignEvaluationWorker
import app.core.InAppHandler
import triggermodel.TriggerEventData
import models.CampaignModule
import models.CampaignPath
import models.CampaignPathData
import models.EvaluationResult
import models.EvaluationTrigger
import models.ExpiryReason
import models.PathStatus
import models.PathType
import sdk.SdkInstance
import sdk.Event
import app.tasks.RenderEvent
import app.back.AppUtils
import helpers.InAppHelper
import app.back.DispatchRunnable
import workers.removeCampaignData
import java.util.LinkedHashMap
import java.util.Stack
import java.util.concurrent.TimeUnit

/**
 * Evaluates the paths of campaigns against events and schedules the pending path evaluations
 */
internal class CampaignEvaluator(
    @JvmField val context: Context,
    @JvmField val sdkInstance: SdkInstance,
    @JvmField val module: CampaignModule
) {

    /**
     * Resolved once per evaluator from the SDK instance; every lookup, deletion, reset and status
     * notification below passes the module field along with it.
     */
    @JvmField val repository: CampaignRepository = RepositoryProvider.repository(sdkInstance)
    @JvmField val lock = Any()

    /**
     * Returns true only when the path walk finds a completed leaf (SUCCESS); every other outcome
     * returns false. Side effects depend on the verdict. SUCCESS and SECONDARY_PATH_EXPIRED clear
     * progress through expireCampaign, and CAMPAIGN_EXPIRED deletes the campaign. Both expiry
     * cases also notify the repository with the matching ExpiryReason. PATH_NOT_COMPLETED changes
     * nothing, so callers must save any path progress themselves.
     */
    fun evaluateCampaign(campaign: CampaignPathData, triggerPoint: EvaluationTrigger): Boolean {
        sdkInstance.logger.log {
            "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: evaluating campaign: $campaign $triggerPoint"
        }
        val pushHandler = PushNotificationHandler(sdkInstance, 13)
        sdkInstance.logger.log {
            "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: checking campaign state: $triggerPoint $campaign"
        }
        // Checks run in order and the first match wins: the campaign's own expiry beats the
        // secondary expiry, and paths are walked only when neither applies. The bound is
        // inclusive, so expiryTime 5_000 with a clock of 5_000 already counts as expired.
        val campaignState = when {
            campaign.expiryTime <= System.currentTimeMillis() -> {
                sdkInstance.logger.log {
                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: campaign expired"
                }
                EvaluationResult.CAMPAIGN_EXPIRED
            }

            // This verdict rests entirely on pushHandler.isCampaignExpired and is reached only
            // when the campaign's own expiry time is still in the future.
            pushHandler.isCampaignExpired(campaign) -> {
                sdkInstance.logger.log {
                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: secondary path expired"
                }
                EvaluationResult.SECONDARY_PATH_EXPIRED
            }

            else -> {
                val inAppHandler = InAppHandler(sdkInstance, 17)
                val paths = campaign.paths
                sdkInstance.logger.log {
                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: evaluating paths: $triggerPoint"
                }
                // Walk the path tree until a completed path without further children is reached
                val stack = Stack<CampaignPath>()
                // The stack pops last-in first, so for paths [A, B] B is examined first and its
                // pushed children come before A. The first completed leaf ends the search even if
                // other branches are also complete.
                stack.addAll(paths)
                var isPathCompleted = false
                while (stack.isNotEmpty()) {
                    val path = stack.pop()
                    val children = path.children

                    // Any path type other than PRIMARY or SECONDARY, and any secondary status
                    // other than SATISFIED or HAS_NOT_EXECUTED, is skipped without descending into
                    // its children.
                    when (path.type) {
                        PathType.PRIMARY -> {
                            sdkInstance.logger.log {
                                "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: checking primary path"
                            }
                            // An incomplete primary path blocks its whole subtree, because its
                            // children are never pushed.
                            if (!path.isComplete) {
                                sdkInstance.logger.log {
                                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: primary not complete"
                                }
                                continue
                            }
                            sdkInstance.logger.log {
                                "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: primary complete"
                            }
                            // A completed path that has children is not a success by itself; only
                            // a completed leaf falls through to set isPathCompleted.
                            if (children.isNotEmpty()) {
                                stack.addAll(children)
                                continue
                            }
                            sdkInstance.logger.log {
                                "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: last primary path complete"
                            }
                        }

                        PathType.SECONDARY -> {
                            sdkInstance.logger.log {
                                "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: checking secondary path"
                            }

                            when (path.status) {
                                PathStatus.SATISFIED -> {
                                    sdkInstance.logger.log {
                                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: satisfied secondary"
                                    }
                                    if (!path.isComplete) {
                                        sdkInstance.logger.log {
                                            "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: secondary not complete"
                                        }
                                        continue
                                    }
                                    sdkInstance.logger.log {
                                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: secondary complete"
                                    }
                                    if (children.isNotEmpty()) {
                                        stack.addAll(children)
                                        continue
                                    }
                                    sdkInstance.logger.log {
                                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: last secondary path complete"
                                    }
                                }

                                PathStatus.HAS_NOT_EXECUTED -> {
                                    sdkInstance.logger.log {
                                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: Not executed secondary"
                                    }
                                    // For a not-executed path the completion test is inverted: a
                                    // complete path is skipped and only an incomplete one can
                                    // count.
                                    if (path.isComplete) {
                                        sdkInstance.logger.log {
                                            "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: event was executed"
                                        }
                                        continue
                                    }
                                    // Example: evaluateEvent and evaluateSecondaryEvent pass
                                    // EVENT_PERFORMED, so this branch never succeeds for them.
                                    // Only a caller passing SCHEDULED_JOB, such as
                                    // evaluateCampaignById given that trigger point, can descend
                                    // here or reach a leaf.
                                    if (triggerPoint != EvaluationTrigger.SCHEDULED_JOB) {
                                        continue
                                    }
                                    sdkInstance.logger.log {
                                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: scheduled evaluation"
                                    }
                                    if (children.isNotEmpty()) {
                                        stack.addAll(children)
                                        continue
                                    }
                                    sdkInstance.logger.log {
                                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: last not executed path complete"
                                    }
                                }

                                else -> continue
                            }
                        }

                        else -> continue
                    }
                    // Reached only by falling out of one of the three leaf branches above; every
                    // other branch either continues or pushes children.
                    isPathCompleted = true
                    break
                }
                if (isPathCompleted) {
                    sdkInstance.logger.log {
                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: successful path"
                    }
                    EvaluationResult.SUCCESS
                } else {
                    sdkInstance.logger.log {
                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: no path completed"
                    }
                    sdkInstance.logger.log {
                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: path not completed"
                    }
                    EvaluationResult.PATH_NOT_COMPLETED
                }
            }
        }

        return when (campaignState) {
            EvaluationResult.SUCCESS -> {
                sdkInstance.logger.log {
                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: execute triggered campaign"
                }
                // A triggered campaign is reset rather than deleted, so it stays in storage with
                // cleared progress.
                expireCampaign(campaign)
                true
            }

            EvaluationResult.CAMPAIGN_EXPIRED -> {
                sdkInstance.logger.log {
                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: delete expired campaign"
                }
                // Deletion happens before the notification, and the repository receives a
                // single-element set holding this campaign's id.
                deleteCampaign(campaign)
                // Pass campaign to notify campaign status change
                repository.notifyStatusChange(
                    module,
                    ExpiryReason.CAMPAIGN_EXPIRED,
                    setOf(campaign.campaignId)
                )
                false
            }

            EvaluationResult.SECONDARY_PATH_EXPIRED -> {
                sdkInstance.logger.log {
                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: reset campaign with expired secondary path"
                }
                // The campaign itself has not reached its expiry time, so only its progress is
                // cleared and it remains stored.
                expireCampaign(campaign)
                // Pass campaign to notify campaign status change
                repository.notifyStatusChange(
                    module,
                    ExpiryReason.SECONDARY_PATH_TIME_EXPIRED,
                    setOf(campaign.campaignId)
                )
                false
            }

            // Nothing is saved or reset here. Path progress made by the caller persists only if
            // the caller saves it, as evaluateEvent and evaluateSecondaryEvent do on a false
            // result.
            EvaluationResult.PATH_NOT_COMPLETED -> {
                sdkInstance.logger.log {
                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: drop campaign"
                }
                false
            }
        }
    }

    /**
     * Works in two modes depending on repository.hasEvaluationState(module). When state is
     * present, the campaign is evaluated at once, and on success with a non-null trigger its
     * trigger event is recorded through updateTriggerData. Otherwise the id and trigger point are
     * passed to loadCampaign. An unknown campaign id is ignored. Any Throwable, including one from
     * evaluateCampaign, is caught and logged, so the caller never sees it.
     */
    fun evaluateCampaignById(campaignId: String, triggerPoint: EvaluationTrigger) {
        try {
            sdkInstance.logger.log {
                "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: checking $campaignId"
            }

            val isEvaluationInProgress = repository.hasEvaluationState(module)
            if (isEvaluationInProgress) {
                sdkInstance.logger.log {
                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: evaluation in progress"
                }
                val campaign = repository.getCampaign(module, campaignId)
                if (campaign != null && evaluateCampaign(campaign, triggerPoint)) {
                    sdkInstance.logger.log {
                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: triggering campaign"
                    }
                    // trigger is the event evaluateEvent stores when the primary path matched
                    // without completing the campaign; a null trigger skips the update.
                    campaign.trigger?.run {
                        repository.updateTriggerData(
                            module,
                            mapOf(campaignId to this)
                        )
                    }
                }
                sdkInstance.logger.log {
                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: evaluation done"
                }
            } else {
                sdkInstance.logger.log {
                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: evaluation hasn't started"
                }
                // Nothing is evaluated in this branch; the request is only handed on with the same
                // trigger point.
                repository.loadCampaign(module, campaignId, triggerPoint)
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) {
                "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: evaluateCampaignById(): Exception"
            }
        }
    }

    /**
     *  Trigger campaigns for all the stored campaigns
     */
    // Posts the evaluation of the event against the stored campaign paths.
    fun onEvent(event: Event) = sdkInstance.taskHandler.execute(
        RenderEvent("TAG_TRG_EVL_EVENT_EVALUATION", false, DispatchRunnable(25, this, event))
    )

    /**
     * Replays everything the repository holds for the module. Each trigger point becomes its own
     * evaluateCampaignById task, each stored event becomes its own event-evaluation task, and
     * resetModule runs afterwards. All steps share one try block, so a failure while reading or
     * queuing stops the remaining work and skips resetModule.
     */
    fun evaluateAllCampaigns() {
        sdkInstance.logger.log {
            "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: evaluateAllCampaigns() called"
        }
        try {
            // Trigger pending campaigns
            val campaigns = repository.getTriggerPoints(module).toMap()
            // toMap and toSet build new collections, so these loops do not iterate the
            // repository's own collections.
            campaigns.forEach {
                sdkInstance.logger.log {
                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: Triggering ${it.key} ${it.value}"
                }
                // Each campaign gets a separate task, and evaluateCampaignById catches its own
                // exceptions, so one failing campaign does not stop the others.
                val campaignTask = RenderEvent("TAG_TRG_EVL_CAMPAIGN_EVALUATION", false) {
                    evaluateCampaignById(it.key, it.value)
                }
                sdkInstance.taskHandler.execute(campaignTask)
            }

            // Evaluate the stored events
            val events = repository.getEvents(module).toSet()
            events.forEach {
                sdkInstance.logger.log {
                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: evaluating event: $it"
                }
                // Uses the same tag and DispatchRunnable(25, this, event) form as onEvent, so
                // stored events take the same route as live ones.
                val eventTask = RenderEvent(
                    "TAG_TRG_EVL_EVENT_EVALUATION",
                    false,
                    DispatchRunnable(25, this, it)
                )
                sdkInstance.taskHandler.execute(eventTask)
            }
            // Runs only if every read and every execute call above returned without throwing.
            repository.resetModule(module)
            sdkInstance.logger.log {
                "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: evaluateAllCampaigns() completed"
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) {
                "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: Failed to trigger campaigns:"
            }
        }
    }

    /**
     * Delete all the campaign related data from the device
     *
     * @param campaign: Campaign which should be deleted from the storage
     */
    fun deleteCampaign(campaign: CampaignPathData) {
        sdkInstance.logger.log {
            "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: deleteCampaign() called: $campaign"
        }
        // The key combines the SDK instance with the campaign id. evaluateEvent uses the same key
        // as the WorkManager tag for the delayed evaluation.
        val key = InAppHelper.getInstanceCampaignId(sdkInstance, campaign.campaignId)
        context.removeCampaignData(key)
        // Removed from the repository and from storage separately, because this class reads
        // campaigns through the repository but writes them through storage.
        repository.deleteCampaign(module, campaign.campaignId)
        RepositoryProvider.storage(context, sdkInstance).deleteCampaign(campaign.campaignId)
    }

    /**
     * Reset the evaluation progress of the campaign and store it
     *
     * @param campaign: Campaign which has to be reset
     */
    fun expireCampaign(campaign: CampaignPathData) {
        sdkInstance.logger.log {
            "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: expireCampaign() called"
        }
        val key = InAppHelper.getInstanceCampaignId(sdkInstance, campaign.campaignId)
        context.removeCampaignData(key)
        // -1 marks both fields as unset; evaluateEvent sets startTime to the current time again
        // when a primary event restarts the campaign.
        campaign.startTime = -1L
        campaign.state = -1

        // Path progress is cleared before saving, so the stored copy reflects the reset state.
        InAppHandler(sdkInstance, 17).removePaths(campaign.paths)

        // Only storage is updated; unlike deleteCampaign, the repository entry is left in place.
        RepositoryProvider.storage(context, sdkInstance).updateCampaign(campaign)

        sdkInstance.logger.log {
            "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: campaign expired."
        }
    }

    /**
     * Treats the event as a possible primary event for every campaign indexed under event.name.
     * Returns campaign id to eventData for campaigns that completed on this event, in processing
     * order; a repeated id overwrites. A campaign whose primary path matched but did not complete
     * is restarted: start time and trigger are set, its paths are recomputed, a delayed evaluation
     * is scheduled, and it is saved. Campaigns whose primary path did not match are left
     * untouched.
     */
    fun evaluateEvent(
        eventData: Event,
        event: TriggerEventData
    ): LinkedHashMap<String,Event> {
        sdkInstance.logger.log {
            "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: evaluating primary event for all campaigns"
        }
        val forwardData = LinkedHashMap<String,Event>()
        val inAppHandler = InAppHandler(sdkInstance, 17)
        val primary = repository.getPrimaryEventCampaign(module, event.name)

        sdkInstance.logger.log {
            "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: checking primary campaigns"
        }
        primary.forEach { campaignId ->
            sdkInstance.logger.log {
                "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: checking primary $campaignId"
            }
            val campaign = repository.getCampaign(module, campaignId)
            if (campaign == null) {
                // Ids indexed without a stored campaign are skipped instead of failing the whole
                // event.
                return@forEach
            }
            val paths= campaign.paths
            val result =
                inAppHandler.onEvent(event, paths)

            if (result) {
                sdkInstance.logger.log {
                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: primary path satisfied"
                }
                if (evaluateCampaign(campaign, EvaluationTrigger.EVENT_PERFORMED)) {
                    sdkInstance.logger.log {
                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: campaign triggered"
                    }
                    // The live event is forwarded here, not a stored trigger, because the campaign
                    // completed on this very event.
                    forwardData[campaignId] = eventData
                } else {
                    sdkInstance.logger.log {
                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: campaign not triggered"
                    }
                    sdkInstance.logger.log {
                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: resetting"
                    }
                    val storage = RepositoryProvider.storage(context, sdkInstance)
                    val inApp = InAppHandler(sdkInstance, 17)
                    // startTime and trigger are set before the paths are rebuilt, so
                    // evaluateSecondaryEvent can later forward this same event as
                    // campaign.trigger.
                    campaign.startTime = System.currentTimeMillis()
                    campaign.trigger = eventData
                    // onEvent is called again with a third argument of true, and only the first
                    // path's children are cleared; any later top-level paths keep theirs.
                    inApp.onEvent(event, paths, true)
                    if (paths.isNotEmpty()) {
                        inApp.removePaths(paths.first().children)
                    }
                    sdkInstance.logger.log {
                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: prepare unsatisfied path"
                    }
                    if (paths.isNotEmpty()) {
                        // Schedule the evaluation of the first path that has not been executed
                        val stack = Stack<CampaignPath>()
                        stack.addAll(paths)
                        // Searches depth-first in the same stack order as evaluateCampaign and
                        // stops at the first HAS_NOT_EXECUTED path, so at most one job is enqueued
                        // per campaign per call. Paths with any other status are not scheduled
                        // themselves, but their children are searched.
                        while (true) {
                            if (stack.isEmpty()) {
                                sdkInstance.logger.log {
                                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: no path to schedule"
                                }
                                break
                            }
                            val path = stack.pop()
                            if (path.status == PathStatus.HAS_NOT_EXECUTED) {
                                sdkInstance.logger.log {
                                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: preparing path"
                                }
                                sdkInstance.logger.log {
                                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: schedule callback"
                                }
                                val id = campaign.campaignId
                                // campaign.allowedDuration is in milliseconds. For example, 3_600_000 runs
                                // the evaluation one hour later.
                                val time = campaign.allowedDuration
                                sdkInstance.logger.log {
                                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: callback for $id: $time"
                                }
                                try {
                                    sdkInstance.logger.log {
                                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: creating campaign for $id"
                                    }
                                    // The job gets three string inputs: the campaign id, the
                                    // module as text via toString, and the SDK instance id.
                                    val input = Data.Builder()
                                    input.putString("campaign_id", id)
                                    input.putString(
                                        "campaign_module",
                                        module.toString()
                                    )
                                    input.putString("moe_app_id", sdkInstance.instanceMeta.instanceId)
                                    // Tagged with the instance-specific campaign key, the same key
                                    // that deleteCampaign and expireCampaign pass to
                                    // removeCampaignData.
                                    val request =
                                        OneTimeWorkRequest.Builder(CampaignEvaluationWorker::class.java)
                                            .setInitialDelay(time, TimeUnit.MILLISECONDS)
                                            .addTag(
                                                InAppHelper.getInstanceCampaignId(
                                                    sdkInstance,
                                                    id
                                                )
                                            )
                                            .setInputData(input.build())
                                            .build()

                                    // Unique work is named by the bare campaign id with REPLACE,
                                    // so a new unmet primary match cancels any still-pending job
                                    // for that campaign and restarts the delay. Example: a job
                                    // queued at t=0 with allowedDuration 3_600_000 is due at
                                    // 3_600_000. A new match at t=1_800_000 replaces it with one
                                    // due at 5_400_000.
                                    WorkManager.getInstance(context)
                                        .enqueueUniqueWork(
                                            id,
                                            ExistingWorkPolicy.REPLACE,
                                            request
                                        )
                                } catch (e: Throwable) {
                                    // A scheduling failure is only logged; the campaign is still
                                    // saved below with its restarted progress.
                                    sdkInstance.logger.log(1, e) {
                                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: failed to create worker"
                                    }
                                }
                                break
                            } else {
                                stack.addAll(path.children)
                            }
                        }
                    } else {
                        sdkInstance.logger.log {
                            "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: no paths available"
                        }
                    }
                    // Saved whether or not a job was scheduled, and also when paths is empty.
                    storage.updateCampaign(campaign)
                    sdkInstance.logger.log {
                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: progress reset"
                    }
                }
            }
        }

        return forwardData
    }

    /**
     * Treats the event as a possible secondary event for every campaign indexed under its name.
     * Unlike evaluateEvent, it forwards campaign.trigger, the primary event stored earlier, rather
     * than the event passed in. A campaign without a stored trigger is not forwarded even when it
     * completes. A match that does not complete only saves the updated path state; no job is
     * scheduled and startTime is not touched.
     */
    fun evaluateSecondaryEvent(event: TriggerEventData): LinkedHashMap<String, Event> {
        sdkInstance.logger.log {
            "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: evaluating secondary event for all campaigns"
        }
        val forwardData = LinkedHashMap<String, Event>()
        val inAppHandler = InAppHandler(sdkInstance, 17)
        val secondary = repository.getSecondaryEventCampaign(module, event.name)

        secondary.forEach { campaignId ->
            sdkInstance.logger.log {
                "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: checking secondary $campaignId"
            }
            val campaign = repository.getCampaign(module, campaignId)
            if (campaign == null) {
                // Ids indexed without a stored campaign are skipped, as in evaluateEvent.
                return@forEach
            }
            val paths= campaign.paths
            val result =
                inAppHandler.onSecondaryEvent(event, paths)
            if (result) {
                sdkInstance.logger.log {
                    "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: secondary path satisfied"
                }
                if (evaluateCampaign(campaign, EvaluationTrigger.EVENT_PERFORMED)) {
                    sdkInstance.logger.log {
                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: triggered from secondary"
                    }
                    campaign.trigger?.run {
                        forwardData[campaignId] = this
                    }
                } else {
                    sdkInstance.logger.log {
                        "CampaignWorker(${sdkInstance.instanceMeta.instanceId}) worker: need further trigger"
                    }
                    val storage = RepositoryProvider.storage(context, sdkInstance)
                    storage.updateCampaign(campaign)
                }
            }
        }

        return forwardData
    }
}
