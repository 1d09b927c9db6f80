/*
 * Runs one small SDK task, chosen by a kind code, with its inputs carried in two untyped slots,
 * target and payload. Each branch casts those slots to the types it expects, so a wrongly paired
 * task fails at run time with a cast error rather than when it is built. The tasks include handing
 * a push token to listeners, showing a pending in-app campaign when an activity resumes,
 * registering lifecycle observers, fading out a view, evaluating trigger events, buffering
 * test-campaign events, registering or unregistering a device for validation, and forwarding a
 * notification click. Many branches catch Throwable and log it, so their failures do not leave
 * run. Shared singletons such as PreferenceStore and PushHelper are created lazily under
 * class-wide locks.
 */
package app.back

import app.back.StringLogMessage
import utils.CoreUtils

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import app.scheduling.ActivityLifecycleHandler
import callbacks.ProcessLifecycleHandler
import com.moengage.pushbase.listener.TokenAvailableListener
import app.core.OrientationState
import common.StoryOwner
import deviceinfo.DeviceInfoProvider
import analytics.utm.SessionHandler
import model.TrafficSource
import sdk.errors.AccountDisabledException
import exceptions.NetworkRequestFailedException
import inapp.mapper.createConfig
import pushbase.PushInstanceProvider
import pushutils.PushUtils
import inapp.PreferenceLogTask
import inapp.PreferenceCampaignLogTask
import helpers.InAppHelper
import inapp.InAppModuleManager
import inapp.OrientationHelper
import inapp.PreferenceStore
import inapp.InAppInstanceProvider
import app.state.InAppState
import utils.InitialisationHandler
import inapp.meta.HtmlInAppConfigMeta
import inappview.PlaybackController
import inappview.ViewHolder
import inappview.ViewLog
import model.user.DestinationType
import json.JsonUtils
import lifecycle.LifecycleManager
import core.SdkFactory
import lifecycle.SessionLog
import lifecycle.SessionRunnable
import logging.Logger
import loglambdas.AppLogMessage
import core.notifier.LogMessageLambda
import modules.ModuleInit
import org.json.JSONObject
import app.push.processing.PushHelper
import pushhandler.PushLogMessage
import pushhandler.TemplateLogMessage
import pushlogs.ActionLog
import pushtoken.PushToken
import sdk.Event
import sdk.SdkInstance
import templates.ActionHandler
import templates.ActionLogLambda
import inapp.InAppManager
import inapp.createLayout
import inapp.showInApp
import inapp.logOpen
import inapp.showLayout
import nortavan.NortaVanEventMessage
import nortavan.NortaVanMessage
import app.nortavan.NortaVanEventTrackingData
import app.nortavan.NortaVanEvent
import text.StringUtils
import trigger.CampaignEvaluator
import trigger.CampaignLogMessage
import trigger.TriggerEventLogMessage
import triggermodel.TriggerEventData
import validation.RegistrationAction
import verification.RegistrationState
import verification.VerificationResult
import validationui.RegistrationLog
import verification.VerificationViewModel

/**
 * Runs one of several small tasks, picked by [kind], on [target] with [payload].
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?
) : Runnable {

    /**
     * Builds a kind 1 task, with the listener set in target and the token string in payload, to
     * match the casts in that branch.
     */
    constructor(listeners: LinkedHashSet<*>, token: String) : this(1, listeners, token)

    /**
     * Any kind not listed below falls into the else branch, which treats the task as a
     * notification click, so target must then be a SessionHandler.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Stores payload in the holder as it is, null included.
                val holder = target as ValueHolder
                holder.setValue(payload)
            }
            1 -> {
                // There are two levels of try. The inner catch keeps one failing listener from
                // stopping the rest. The outer catch covers the iteration itself, such as a
                // ConcurrentModificationException if the set changes while it is being walked.
                @Suppress("UNCHECKED_CAST")
                val listeners = target as LinkedHashSet<TokenAvailableListener>
                val token = payload as String
                try {
                    for (listener in listeners) {
                        try {
                            // Each listener gets its own PushToken, built from the same token
                            // string and the fixed second argument 2.
                            listener.onTokenAvailable(PushToken(token, 2))
                        } catch (t: Throwable) {
                            Logger.print(1, t, message = PushLogMessage.listenerFailed)
                        }
                    }
                } catch (t: Throwable) {
                    Logger.print(1, t, message = PushLogMessage.listenersFailed)
                }
            }
            2 -> {
                val activity = target as Activity
                val instance = payload as SdkInstance
                // Lazy creation with a second check: the fast path reads instance without a lock,
                // and the re-read inside the lock stops two threads from each creating a store.
                val preferenceStore = PreferenceStore.instance ?: synchronized(PreferenceStore::class.java) {
                    val created = PreferenceStore.instance ?: PreferenceStore(0)
                    PreferenceStore.instance = created
                    created
                }
                instance.logger.log(message = PreferenceLogTask(preferenceStore, 3))

                try {
                    // Nothing else happens unless InAppState holds a pending campaign. The open is
                    // logged against this activity's class name before the orientation is checked.
                    val campaign = InAppState.currentCampaign
                    if (campaign != null) {
                        InAppInstanceProvider.getController(instance).viewHandler.logOpen(activity.javaClass.name, campaign.campaignId)

                        // The store's data must be an OrientationState. Any other type throws
                        // here, and the catch below logs it with code 6.
                        val orientation = (preferenceStore.data as OrientationState).orientation
                        // If the current orientation is not among the campaign's supported ones,
                        // in-app display is turned off and the pending campaign is cleared, so the
                        // campaign is not shown on this activity.
                        if (!OrientationHelper.isOrientationSupported(campaign.supportedOrientations, orientation)) {
                            instance.logger.log(message = PreferenceCampaignLogTask(preferenceStore, campaign, 2))
                            InAppModuleManager.setInAppEnabled(false)
                            preferenceStore.resetCurrentCampaign()
                        } else if (campaign is HtmlInAppConfigMeta) {
                            val viewHandler = InAppInstanceProvider.getController(instance).viewHandler
                            // The layout is built from the campaign payload and the current
                            // activity info. A null result falls through to the disable-and-clear
                            // steps below.
                            val fragment = viewHandler.createLayout(
                                campaign.campaignPayload,
                                InAppHelper.getCurrentActivityInfo(activity.applicationContext)
                            )
                            if (fragment != null) {
                                val name = activity.javaClass.name
                                // The layout is shown only if this activity is still the one the
                                // module tracks as current. The return skips the disable-and-clear
                                // steps, which therefore run only when nothing was shown.
                                if (name == InAppModuleManager.getCurrentActivityName()) {
                                    InAppInstanceProvider.getController(instance).viewHandler.showLayout(
                                        activity,
                                        fragment,
                                        campaign.campaignPayload,
                                        true
                                    )
                                    return
                                }
                            }
                            InAppModuleManager.setInAppEnabled(false)
                            preferenceStore.resetCurrentCampaign()
                        }
                    }
                } catch (t: Throwable) {
                    instance.logger.log(1, t, message = PreferenceLogTask(preferenceStore, 6))
                }
            }
            3 -> {
                val sdkInstance = target as SdkInstance
                val owner = payload as StoryOwner

                // Lifecycle setup is skipped only when the integration partner is SEGMENT or
                // M_PARTICLE. With no partner set, it runs.
                val integrationPartner = sdkInstance.initConfig.integrationPartner
                if (integrationPartner == null ||
                    (integrationPartner != DestinationType.SEGMENT && integrationPartner != DestinationType.M_PARTICLE)
                ) {
                    val sessionHandler = SdkFactory.get(sdkInstance)
                    val application = owner.context as Application
                    // The lock on the per-instance handler makes the null check and the assignment
                    // of callbacks one step. A second run sees callbacks already set and registers
                    // no second set of ActivityLifecycleCallbacks with the application.
                    synchronized(sessionHandler) {
                        sessionHandler.sdkInstance.logger.log(message = SessionLog(sessionHandler, 12))
                        if (sessionHandler.callbacks != null) {
                            sessionHandler.sdkInstance.logger.log(message = SessionLog(sessionHandler, 13))
                        } else {
                            sessionHandler.sdkInstance.logger.log(message = SessionLog(sessionHandler, 14))
                            val callbacks = ActivityLifecycleHandler(
                                sessionHandler.sdkInstance
                            )
                            sessionHandler.callbacks = callbacks
                            application.registerActivityLifecycleCallbacks(callbacks)
                        }
                    }
                    val appContext = application.applicationContext
                    // The process observer is guarded by a class-wide lock instead of the handler,
                    // so its check-and-set is serialised across all handlers.
                    synchronized(LifecycleManager::class.java) {
                        try {
                            sessionHandler.sdkInstance.logger.log(message = SessionLog(sessionHandler, 15))
                            if (sessionHandler.processObserver != null) {
                                sessionHandler.sdkInstance.logger.log(message = SessionLog(sessionHandler, 16))
                            } else {
                                // processObserver is set before the session starts. A second run
                                // therefore skips setup even while the posted start is still
                                // pending.
                                sessionHandler.processObserver = ProcessLifecycleHandler(
                                    appContext.applicationContext,
                                    sessionHandler.sdkInstance
                                )
                                // On the main thread the session starts at once. From any other
                                // thread, a SessionRunnable with code 2 is posted to the main
                                // thread to do the start.
                                if (CoreUtils.isMainThread()) {
                                    sessionHandler.sessionStart()
                                } else {
                                    sessionHandler.sdkInstance.logger.log(message = SessionLog(sessionHandler, 17))
                                    CoreUtils.postOnMain(SessionRunnable(sessionHandler, 2))
                                }
                            }
                        } catch (t: Throwable) {
                            sessionHandler.sdkInstance.logger.log(1, t, message = SessionLog(sessionHandler, 18))
                        }
                    }
                }
            }
            4 -> {
                val instance = target as SdkInstance
                val holder = payload as InitialisationHandler
                try {
                    // Any exception here is logged with code 10 and goes no further. This includes
                    // the one raised when DeviceInfoProvider.cache already holds an entry for this
                    // instance id.
                    Logger.print(message = AppLogMessage(holder, 9))
                    val appId = instance.instanceMeta.instanceId
                    if (DeviceInfoProvider.cache[appId] != null) {
                        throw ClassCastException()
                    }
                } catch (th: Throwable) {
                    instance.logger.log(1, th, message = AppLogMessage(holder, 10))
                }
            }
            5 -> {
                val controllerView = target as View
                val controller = payload as PlaybackController
                // A view that is already GONE is left alone, so the fade is not played again.
                if (controllerView.visibility == View.GONE) return
                val animation: Animation = AnimationUtils.loadAnimation(controller.data.context, com.moe.pushlibrary.R.anim.activity_fade_out)
                // The fade-out loaded from resources is given a 300 ms duration. With fillAfter
                // false, the view does not keep the animation's last frame once it ends.
                animation.duration = 300L
                animation.fillAfter = false
                controllerView.animation = animation
                controllerView.visibility = View.GONE
            }
            6 -> {
                val holder = target as ViewHolder
                val inAppView = holder.data
                val instance = inAppView.sdkInstance
                val primaryContainerLayout = payload as RelativeLayout
                val campaign = inAppView.campaign

                try {
                    // Builds the display config from the view's campaign and shows it inside the
                    // given primary container, using the instance's view handler.
                    instance.logger.log(1, message = ViewLog(holder, 3))
                    val viewHandler = InAppInstanceProvider.getController(instance).viewHandler
                    val config = createConfig(instance, campaign)
                    instance.logger.log(message = ViewLog(holder, 4))
                    viewHandler.showInApp(
                        config,
                        inAppView.context,
                        primaryContainerLayout
                    )
                } catch (t: Throwable) {
                    instance.logger.log(1, t, message = ViewLog(holder, 5))
                    // Reached only when building the config or showInApp threw.
                    InAppInstanceProvider.getDeliveryLogger(instance).track(campaign, "IMP_VDO_LOAD_FLR")
                }
            }
            7 -> {
                val instance = target as SdkInstance
                val owner = payload as StoryOwner
                // The owner's action is read as a String. Only the two action names below lead to
                // work; any other value is logged above and then ignored.
                instance.logger.log(message = ActionLog(owner, 25))
                val action = owner.action as String

                when (action) {
                    "action_progress_update" -> {
                        val ctx = owner.context
                        val pushPayload = owner.extras as Bundle
                        instance.logger.log(message = ActionLogLambda(owner, 14))
                        // The stored bundle is looked up by the payload's gcm_campaign_id. If
                        // getBundle returns null, the branch does nothing more.
                        val campaignId = pushPayload.getString("gcm_campaign_id")
                        val bundle = StoryOwner.getBundle(instance, ctx, campaignId)
                        if (bundle != null) {
                            val tag = PushUtils.getNotificationTag(pushPayload)
                            instance.logger.log(message = StringLogMessage(owner, tag, 18))
                            // With a blank tag, nothing is done. Otherwise the active
                            // notifications are searched for one with the same tag. On a match,
                            // the stored bundle is flagged moe_re_notify and handed to PushHelper.
                            // With no match, ActionHandler gets the original payload.
                            if (!StringUtils.isBlank(tag)) {
                                val manager = ctx.getSystemService("notification") as NotificationManager
                                val notifications = manager.activeNotifications
                                val activeNotification = notifications.firstOrNull { it.tag == tag }

                                if (activeNotification != null) {
                                    bundle.putBoolean("moe_re_notify", true)
                                    val pushHelper = PushHelper.instance ?: synchronized(PushHelper::class.java) {
                                        val created = PushHelper.instance ?: PushHelper(false)
                                        PushHelper.instance = created
                                        created
                                    }
                                    pushHelper.handlePushPayload(ctx, bundle)
                                    return
                                }
                                instance.logger.log(message = StringLogMessage(owner, tag, 19))
                                ActionHandler.handle(ctx, pushPayload, instance)
                                return
                            }
                        }
                    }
                    "action_timer_on_expiry" -> {
                        val ctx = owner.context
                        val pushPayload = owner.extras as Bundle
                        instance.logger.log(message = ActionLogLambda(owner, 15))
                        // This branch needs a displayName. Unlike a progress update, it runs
                        // ActionHandler on the original payload before the tag is checked, so that
                        // step happens even when the tag is blank.
                        val templateName = pushPayload.getString("displayName")
                        if (templateName != null) {
                            val campaignId = pushPayload.getString("gcm_campaign_id")
                            val bundle = StoryOwner.getBundle(instance, ctx, campaignId)
                            if (bundle != null) {
                                ActionHandler.handle(ctx, pushPayload, instance)
                                // The tag here is read from the stored bundle, not from the
                                // incoming payload as in the progress-update branch.
                                val tag = PushUtils.getNotificationTag(bundle)
                                instance.logger.log(message = TemplateLogMessage(owner, tag, templateName))
                                if (!StringUtils.isBlank(tag)) {
                                    instance.logger.log(message = ActionLogLambda.templateMetaLog)
                                    // With templateName "timer", the stored meta string reads like
                                    // {"templateName":"timer","cardId":-1,"widgetId":-1}.
                                    val jsonStr = JSONObject().apply {
                                        put("templateName", templateName)
                                        put("cardId", -1)
                                        put("widgetId", -1)
                                    }.toString()
                                    bundle.putString("moe_template_meta", jsonStr)
                                    // The helper is used only for the log message on the next
                                    // line. The bundle itself goes to the per-instance push
                                    // controller.
                                    val pushHelper = PushHelper.instance ?: synchronized(PushHelper::class.java) {
                                        val created = PushHelper.instance ?: PushHelper(false)
                                        PushHelper.instance = created
                                        created
                                    }
                                    instance.logger.log(message = PushLogMessage(pushHelper, 22))
                                    PushInstanceProvider.getControllerForInstance(instance).handlePayload(ctx, bundle)
                                }
                            }
                        }
                    }
                }
            }
            // Kind 9 hands the font to its callback. Kinds 8 and 10 to 24 called synthetic helpers
            // of libraries (constraint layout, lifecycle, profile installer, room, webkit, window,
            // work, fragment strict mode, datatransport) that the published libraries do not have;
            // nothing builds them, so they are gone.
            9 -> (target as ResourcesCompat.FontCallback).onFontRetrieved(payload as Typeface)
            25 -> dispatchEvent()
            26 -> enqueueCampaign()
            27 -> {
                val handler = target as SessionHandler
                val context = payload as Context
                val instance = handler.sdkInstance

                try {
                    // Both checks must pass. If either fails, session code 25 is logged, and
                    // anything thrown is logged with code 26.
                    if (CoreUtils.isSupported(context, instance) && CoreUtils.isValid(context, instance)) {
                        // Only reads the module state; the value is not used.
                        val moduleState = ModuleInit.state
                    } else {
                        instance.logger.log(message = SessionLog(handler, 25))
                    }
                } catch (t: Throwable) {
                    instance.logger.log(1, t, message = SessionLog(handler, 26))
                }
            }
            28 -> {
                var msg = ""
                val registered = RegistrationState.REGISTERED
                val unregistered = RegistrationState.UNREGISTERED
                val action = target as RegistrationAction
                val viewModel = payload as VerificationViewModel
                val liveData = viewModel.registrationState
                val instance = viewModel.sdkInstance

                // The try is used as an expression. On success, it posts the new state and returns
                // from run. The code after it runs only when an Exception was caught, and it
                // receives that exception. Errors that are not Exceptions are not caught.
                val error = try {
                    val ordinal = action.ordinal
                    val registrar = viewModel.registrar
                    // Ordinal 0 registers the device and ordinal 1 unregisters it. Each call is
                    // logged before the matching state is chosen.
                    val state = when (ordinal) {
                        0 -> {
                            registrar.registerDevice()
                            instance.logger.log(message = RegistrationLog(viewModel, 4))
                            registered
                        }
                        1 -> {
                            registrar.unregisterDevice()
                            instance.logger.log(message = RegistrationLog(viewModel, 5))
                            unregistered
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // postValue can be called from a background thread. The message is empty on
                    // success.
                    liveData.value.postValue(VerificationResult(state, ""))
                    return
                } catch (e: Exception) {
                    e
                }
                // Two known failure types get a message shown to the user. Any other exception is
                // logged with its throwable and posted with an empty message. For example,
                // REGISTER_DEVICE failing with NetworkRequestFailedException posts UNREGISTERED
                // with the message about connecting to the internet.
                if (error is AccountDisabledException) {
                    instance.logger.log(message = RegistrationLog(viewModel, 1))
                    msg = "Account disabled, cannot register for validation. Please reach out to MoEngage support for more details."
                } else if (error is NetworkRequestFailedException) {
                    instance.logger.log(message = RegistrationLog(viewModel, 2))
                    msg = "Device not connected to internet. Connect device to internet."
                } else {
                    instance.logger.log(1, error, message = RegistrationLog(viewModel, 3))
                }
                // After a failure the posted state is the one from before the request.
                val state = if (action == RegistrationAction.REGISTER_DEVICE) unregistered else registered
                liveData.value.postValue(VerificationResult(state, msg))
            }
            else -> {
                // Forwards the click's TrafficSource to the session handler.
                val handler = target as SessionHandler
                handler.onNotificationClicked(payload as TrafficSource)
            }
        }
    }

    /**
     * Runs under evaluator.lock, so it is serialised with everything else that takes that lock. If
     * the repository has evaluation state for the module, the event's attributes are enriched with
     * app and device info and evaluated. If not, the raw event is stored for later evaluation. Any
     * failure is logged with campaign code 13, and the event is lost.
     */
    private fun dispatchEvent() {
        val evaluator = target as CampaignEvaluator
        val event = payload as Event
        synchronized(evaluator.lock) {
            try {
                evaluator.sdkInstance.logger.log(message = TriggerEventLogMessage(evaluator, event, 1))
                val isAllowed = evaluator.repository.hasEvaluationState(evaluator.module)
                if (isAllowed) {
                    val updatedAttributes = InAppHelper.addDeviceInfo(
                        JsonUtils.toJson(event.attributes),
                        DeviceInfoProvider.getAppInfo(evaluator.context),
                        DeviceInfoProvider.getDeviceInfo(evaluator.context)
                    )
                    val triggerData = TriggerEventData(event.name, updatedAttributes)
                    evaluator.sdkInstance.logger.log(message = LogMessageLambda(4, evaluator, triggerData))
                    // The secondary results are added after the primary ones, so they win on any
                    // shared key. For example, primary {"c1": e1} and secondary {"c1": e2, "c2":
                    // e3} merge to {"c1": e2, "c2": e3}.
                    val triggeredMap = mutableMapOf<Any?, Any?>().apply {
                        putAll(evaluator.evaluateEvent(event, triggerData))
                        putAll(evaluator.evaluateSecondaryEvent(triggerData))
                    }
                    // An empty merge writes nothing. Otherwise the map is cast unchecked to
                    // Map<String, Event> for the repository.
                    if (triggeredMap.isNotEmpty()) {
                        evaluator.sdkInstance.logger.log(message = LogMessageLambda(5, evaluator, triggeredMap))
                        evaluator.repository.updateTriggerData(evaluator.module, triggeredMap as Map<String, Event>)
                    }
                } else {
                    evaluator.sdkInstance.logger.log(message = CampaignLogMessage(evaluator, 12))
                    evaluator.repository.storeEvent(evaluator.module, event)
                }
                evaluator.sdkInstance.logger.log(message = TriggerEventLogMessage(evaluator, event, 2))
            } catch (th: Throwable) {
                evaluator.sdkInstance.logger.log(1, th, message = CampaignLogMessage(evaluator, 13))
            }
        }
    }

    /**
     * Runs under the manager's monitor and checks gates in order. With no test session in the
     * store, the event is dropped. If the controller already has a test session, it is queued. If
     * there is no primary state and the event name is a pending id, it is queued. If
     * checkTriggerBased fails, it is dropped. If the session is stale, it is dropped. Otherwise it
     * is appended to store.events.
     */
    private fun enqueueCampaign() {
        val manager = target as InAppManager
        val campaignMeta = payload as NortaVanEventTrackingData
        synchronized(manager) {
            try {
                manager.sdkInstance.logger.log(message = NortaVanEventMessage(manager, campaignMeta, 0))
                val instances = InAppInstanceProvider.instances
                val controller = InAppInstanceProvider.getController(manager.sdkInstance)
                val store = InAppInstanceProvider.getCache(manager.sdkInstance)
                if (store.testSession == null) {
                    manager.sdkInstance.logger.log(message = NortaVanMessage(manager, 1))
                    return@synchronized
                }
                if (controller.testSession != null) {
                    manager.sdkInstance.logger.log(message = NortaVanMessage(manager, 2))
                    // Queued campaigns go to manager.pendingCampaigns and are not added to the
                    // store's events here.
                    manager.pendingCampaigns.add(campaignMeta)
                    return@synchronized
                }
                val primaryState = store.primary
                if (primaryState == null && manager.pendingCampaignIds.contains(campaignMeta.eventName)) {
                    manager.sdkInstance.logger.log(message = NortaVanMessage(manager, 3))
                    manager.pendingCampaigns.add(campaignMeta)
                    return@synchronized
                }
                if (!manager.checkTriggerBased(campaignMeta, primaryState)) {
                    manager.sdkInstance.logger.log(message = NortaVanMessage(manager, 4))
                    return@synchronized
                }
                val testSession = store.testSession
                // Sessions older than 3,600,000 ms are stale. For example, with sessionStartTime
                // 1,000,000 and a current time of 4,700,001, the gap of 3,700,000 is larger, so
                // the event is dropped.
                if (testSession != null && System.currentTimeMillis() - testSession.sessionStartTime > 3600000L) {
                    manager.sdkInstance.logger.log(message = NortaVanMessage(manager, 5))
                    return@synchronized
                }
                manager.sdkInstance.logger.log(message = NortaVanEventMessage(manager, campaignMeta, 3))
                // The recorded event takes the name, attributes and current state from the
                // tracking data, stamped with the current ISO time.
                val event = NortaVanEvent(
                    campaignMeta.eventName,
                    campaignMeta.nortaVanAttributes.attributes,
                    campaignMeta.currentState,
                    CoreUtils.currentIsoTime()
                )
                store.events.add(event)
                manager.sdkInstance.logger.log(message = NortaVanEventMessage(manager, campaignMeta, 1))
            } catch (th: Throwable) {
                // Any failure, including a cast of the slots, is logged with code 6, and the event
                // is neither queued nor stored.
                manager.sdkInstance.logger.log(1, th, message = NortaVanMessage(manager, 6))
            }
        }
    }
}
