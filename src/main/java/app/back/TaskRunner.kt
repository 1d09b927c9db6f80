/*
 * Runs one deferred job picked by kind, casting target to the type that job needs, so a target of
 * the wrong type throws ClassCastException before the job starts. The jobs range from running a
 * logged block and draining a queued log batch under a running flag, to removing in-app views
 * whose event context stopped matching. Others queue rich push work, send an activity launch event
 * to each in-app instance and post a verification registration state.
 */
package app.back

import actions.ActionEvent
import actiontypes.ActionType
import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import logging.Logger
import core.CampaignUtils
import inapp.InAppUtils
import base.AppContext
import inapp.ControllerLogMessage
import core.CoreMessages
import inapp.InAppManager
import sdk.Event
import eventlog.EventLogMessage
import handler.ListenerHandler
import app.push.processing.PushHelper
import lifecycle.LifecycleLogMessage
import listener.ResultListener
import logging.LogBatchWorker
import messages.PairLogMessage
import inapp.PreferenceStore
import common.StoryOwner
import registry.ListenerLogMessage
import registry.LogSyncProvider
import inapp.InAppInstanceProvider
import repository.DisplayedCampaigns
import app.tasks.RenderEvent
import inapp.util.DeliveryTracker
import inapp.removeView
import inapp.getCampaign
import inapp.readStoredState
import verification.VerificationViewModel
import verification.VerificationResult
import verification.RegistrationState
import widget.WidgetController
import java.util.ArrayList

/** Runs one of several deferred tasks on [target], chosen by [kind]. */
class TaskRunner(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : Runnable {

    /**
     * The listener argument is not kept; the runner takes the handler as target with kind 24,
     * which only logs a failure.
     */
    constructor(listener: ResultListener, handler: ListenerHandler) : this(handler, 24)

    /**
     * Kind 0 runs the block when run() is called, logging before the call and catching anything it
     * throws.
     */
    constructor(block: () -> Any?) : this(block, 0)

    override fun run() {
        when (kind) {
            0 -> {
                val block = target as () -> Unit
                try {
                    // The block's class is logged first, and any Throwable from the block is then
                    // logged and swallowed, so a failing block does not propagate out of run().
                    Logger.print(0, null, null, MainThreadLogMessage(1, block), 7)
                    block()
                } catch (t: Throwable) {
                    Logger.print(1, t, null, CoreUtilsMessage.POST_ON_MAIN_THREAD, 4)
                }
            }

            1 -> {
                val controller = target as InAppManager
                val sdkInstance = controller.sdkInstance
                try {
                    Logger.log(sdkInstance.logger, 0, null, null, ControllerLogMessage(controller, 25), 7)
                    // Without a current application context, the branch logs and returns before
                    // touching any campaign or view.
                    val context = AppContext.current()?.applicationContext
                    if (context == null) {
                        Logger.log(sdkInstance.logger, 0, null, null, ControllerLogMessage(controller, 27), 7)
                        return
                    }

                    val displayed = DisplayedCampaigns.forInstance(sdkInstance)
                    val repository = InAppInstanceProvider.getRepository(context, sdkInstance)
                    // Displayed entries whose campaign the repository cannot return are dropped.
                    val stored = displayed.entries.mapNotNull { entry ->
                        repository.getCampaign(entry.key)
                    }

                    // Only campaigns with a non-empty event context are checked, and one whose
                    // context still matches the current in-app context keeps its view.
                    stored.filter { !it.campaignMeta.configuration.displayRules.eventContext.isNullOrEmpty() }.forEach { campaign ->
                        Logger.log(sdkInstance.logger, 0, null, null, PairLogMessage(22, controller, campaign), 7)
                        val inAppContext = InAppInstanceProvider.getCache(sdkInstance).inAppContext
                        if (CampaignUtils.isContextMatching(sdkInstance, inAppContext, campaign.campaignMeta.configuration.displayRules.eventContext)) {
                            return@forEach
                        }
                        // The displayed entry is looked up again by campaign id, and the campaign
                        // is skipped if it is no longer there.
                        val meta = displayed[campaign.campaignMeta.campaignId] ?: return@forEach
                        Logger.log(sdkInstance.logger, 0, null, null, PairLogMessage(23, controller, meta), 7)
                        val removed = controller.viewHandler.removeView(meta, context, null)
                        // The removal is tracked with reason context_change only when removeView
                        // reports that a view was removed.
                        if (removed) {
                            DeliveryTracker.trackRemoval(context, sdkInstance, meta, "context_change")
                        }
                    }
                } catch (t: Throwable) {
                    Logger.log(sdkInstance.logger, 1, t, null, ControllerLogMessage(controller, 26), 4)
                }
            }

            2 -> {
                val worker = target as LogBatchWorker
                val lock = worker.running
                try {
                    // Setting the running flag marks a drain in progress; if that fails, the flag
                    // is cleared and nothing is sent.
                    lock.update(true)
                } catch (t: Throwable) {
                    lock.update(false)
                    return
                }

                try {
                    // Drains until the queue is empty or a peek returns null, so jobs added during
                    // the loop are also sent. A job leaves the queue only once it was sent.
                    while (!worker.queue.isEmpty()) {
                        val job = worker.queue.peek() ?: break
                        LogSyncProvider.getSyncer(worker.context, worker.sdkInstance).send(job)
                        worker.queue.poll()
                    }
                } catch (t: Throwable) {
                    // a failing batch stops the draining
                }
                // The flag is cleared after the loop, whether the queue emptied or a send threw.
                lock.update(false)
            }

            3 -> {
                val widgetController = target as WidgetController
                widgetController.onAction(ActionEvent(ActionType.DISMISS))
            }

            4 -> {
                val owner = target as StoryOwner
                AppUtils.logExtras(AppContext.logger(), "TaskRunner run() :", owner.extras as Bundle)
                // Locking on the class makes concurrent runs create at most one shared PushHelper.
                synchronized(PushHelper::class.java) {
                    if (PushHelper.instance == null) {
                        PushHelper.instance = PushHelper(false)
                    }
                }
                // When the payload maps to no instance, nothing is submitted; otherwise the rich
                // push task is queued on that instance's task handler.
                PushHelper.instance?.getInstanceFromPayload(owner.extras as Bundle)?.let { sdkInstance ->
                    sdkInstance.taskHandler.submit(RenderEvent("MOE_RICH_PUSH_INTENT_ACTION_TASK", false, DispatchRunnable(7, sdkInstance, owner)))
                }
            }

            // Kinds 5 to 18 called synthetic helpers of constraint layout, fragment, room, webkit,
            // work, datatransport, material and firebase installations that the published
            // libraries do not have; nothing builds them, so they are gone.

            19 -> {
                val builder = target as AlertDialog.Builder
                // The dialog is built from the builder and shown only when this task runs.
                builder.create().show()
            }

            20 -> {
                val activity = target as Activity
                // Every known instance gets the event, and stored state is read from the
                // repository first only where the instance's state is not yet loaded.
                for (sdkInstance in InAppInstanceProvider.instances.values) {
                    if (!InAppInstanceProvider.getState(sdkInstance).isLoaded()) {
                        Logger.log(sdkInstance.logger, 0, null, null, LifecycleLogMessage.loadingState, 7)
                        val repository = InAppInstanceProvider.getRepository(activity, sdkInstance)
                        val cache = InAppInstanceProvider.getCache(sdkInstance)
                        Logger.print(0, null, null, CoreMessages.loadingStoredState, 7)
                        cache.storedState = repository.readStoredState()
                    }
                    Logger.log(sdkInstance.logger, 0, null, null, LifecycleLogMessage.activityLaunched, 7)
                    // The event carries the attributes built for this instance and goes to that
                    // instance's event handler for this activity.
                    val payload = Event("ACTIVITY_LAUNCHED", InAppUtils.getEventAttributes(sdkInstance))
                    Logger.log(sdkInstance.logger, 0, null, null, EventLogMessage(payload, 9), 7)
                    InAppInstanceProvider.getEventHandler(activity, sdkInstance).onEvent(payload)
                }
            }

            // Kind 21 runs the block with no logging or catch, and kind 23 does nothing.
            21 -> (target as () -> Unit).invoke()
            23 -> Unit

            24 -> {
                val handler = target as ListenerHandler
                // the listener is always null here, so the call fails and the failure is logged
                try {
                    throw NullPointerException()
                } catch (t: Throwable) {
                    // The failure is logged with the handler's instance logger and is not
                    // rethrown.
                    Logger.log(handler.sdkInstance.logger, 1, t, null, ListenerLogMessage(handler, 3), 4)
                }
            }

            else -> {
                // Every kind not matched above, such as 22 or 25, reaches this branch and so needs
                // a VerificationViewModel target.
                val viewModel = target as VerificationViewModel
                val repository = viewModel.repository
                val registered = repository.localRepository.dataAccessor.preference.getBoolean("has_registered_for_verification", false)
                val registrationTime = repository.localRepository.dataAccessor.preference.getLong("verfication_registration_time", 0L)
                // Registration counts only within one hour of the stored time, which is 60*60*1000
                // = 3,600,000 ms. A registration 30 minutes ago gives REGISTERED, one 61 minutes
                // ago gives UNREGISTERED, and a missing flag gives UNREGISTERED whatever the time.
                val state = if (registered && registrationTime + 60L * 60 * 1000 > System.currentTimeMillis()) {
                    RegistrationState.REGISTERED
                } else {
                    RegistrationState.UNREGISTERED
                }
                // The result is posted with an empty string beside the state.
                viewModel.registrationState.value.postValue(VerificationResult(state, ""))
            }
        }
    }
}
