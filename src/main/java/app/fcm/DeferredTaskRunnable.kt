/*
 * Carries one of five deferred jobs as a Runnable: four untyped slots plus a kind number, and
 * run() casts the slots to the types that kind needs. Kind 0 passes a push token to
 * FcmController.processToken, and kind 1 starts or replaces an in-app test session. Kind 2 picks
 * one triggered in-app campaign and shows it by one of three routes, kind 3 downloads and caches
 * one template image, and any other kind writes an event. The secondary constructors reorder their
 * arguments into the slot layout that run() reads.
 */
package app.fcm

import sdk.SdkInstance
import triggermodel.TriggerEventData

import session.tasks.SessionHelperTask

import app.inapp2.InAppCampaign

import app.nortavan.NortaVanCampaignData
import app.nortavan.NortaVanMeta

import android.content.Context

import campaign.CampaignMeta
import inappcampaign.SelfHandledCampaignPayload


import inapp.InAppInstanceProvider
import inapp.InAppManager
import inapp.LifecycleLambda
import inapp.InAppChecks
import inapp.InAppUtils
import inapp.showInApp
import selfhandled.SelfHandledAvailableListener
import inapp.TestSessionLambda
import inapp.CampaignLogLambda
import inapp.CampaignDataLambda
import inapp.CampaignMetaLambda

import json.JsonUtils

import campaign.CampaignProcessor

import richpush.image.ImageManagerLog
import richpush.image.ImageManager

import richpush.template.ImageLog
import richpush.template.TemplateCampaign
import richpush.template.TemplateLog

import org.json.JSONObject
import app.logging.PushNotificationHandler
import sdk.Event

import helpers.InAppHelper
import sdk.SdkLogMessage

import session.SessionTerminationType
import session.SessionTerminationMeta

import campaign.Campaign

import app.back.AppUtils

import java.security.NoSuchAlgorithmException
import java.util.LinkedHashMap

/**
 * Nothing is checked at construction: a slot holding the wrong type for its kind fails its cast
 * only when run() executes, and the casts at the top of each branch sit outside that branch's try
 * block.
 */
class DeferredTaskRunnable(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int,
) : Runnable {

    /**
     * Puts the Context in first and the SdkInstance in second, the order that kinds 1, 2 and the
     * fallback read; kind 0 needs an FcmController in second, so this form does not fit it.
     */
    constructor(sdkInstance: SdkInstance, context: Context, third: Any?, fourth: Any?, kind: Int) :
        this(context, sdkInstance, third, fourth, kind)

    /**
     * Maps to the kind 3 layout: campaign first, ImageManager second, URL third and the shared
     * counter fourth.
     */
    constructor(campaign: TemplateCampaign, imageUrl: String, config: ImageManager, counter: IntArray) :
        this(campaign, config, imageUrl, counter, 3)

    override fun run() {
        when (kind) {
            0 -> {
                val context = first as Context;
                val fcmController = second as FcmController
                val sdkInstance = fcmController.sdkInstance
                val token = third as String
                val source = fourth as String?
                try {
                    // Two gates guard token handling. The core request's feature status must be
                    // enabled with push not disabled in the init config. Then the SDK must be
                    // enabled and remote config must allow push; if this second gate fails, it
                    // logs NOT_ALLOWED.
                    val coreRequest = FcmInstanceRegistry.getCoreRequestManager(context, sdkInstance).request;
                    val featureStatus = coreRequest.getFeatureStatus();
                    if (featureStatus.isEnabled && !sdkInstance.initConfig.push.isDisabled) {
                        val requestContext = coreRequest.context
                        val requestSdkInstance = coreRequest.sdkInstance
                        var isEnabled = false
                        if (AppUtils.isSdkEnabled(requestContext, requestSdkInstance) && requestSdkInstance.remoteConfig.moduleStatus.isPushEnabled) {
                            isEnabled = true
                        } else {
                            requestSdkInstance.logger.log(message = SdkLogMessage.NOT_ALLOWED)
                        }

                        if (isEnabled) {
                            // A blank token is skipped, and the feature status is read again just
                            // before processToken rather than reusing the first result.
                            if (!token.isBlank() && coreRequest.getFeatureStatus().isEnabled) {
                                fcmController.processToken(context, token, source);
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any failure inside the try is logged at level 1 with the exception instead
                    // of propagating out of run().
                    sdkInstance.logger.log(1, e, message = FcmTokenLog(fcmController, 0));
                }
            }
            1 -> {
                val sdkInstance = second as SdkInstance;
                val context = first as Context;
                val testCampaignData = third as NortaVanCampaignData;
                val controller = InAppInstanceProvider.getController(sdkInstance);
                // Takes the campaign id and version from the third slot, the JSONObject from the
                // fourth slot and the current time in milliseconds.
                val nortaVanMeta = NortaVanMeta(testCampaignData.campaignId,
                    fourth as JSONObject,
                    System.currentTimeMillis(),
                    testCampaignData.nortaVanVersion);
                val controllerSdkInstance = controller.sdkInstance;
                controllerSdkInstance.logger.log(message = TestSessionLambda(controller, nortaVanMeta, 0));
                val storedMeta = InAppInstanceProvider.getCache(controllerSdkInstance).testSession
                // With no stored test session, the controller starts one directly. Otherwise the
                // new meta replaces the controller's session, and a SessionHelperTask carrying the
                // stored session with NEW_SESSION_STARTED is queued on the task handler.
                if (storedMeta == null) {
                    controllerSdkInstance.logger.log(message = LifecycleLambda(controller, 21));
                    controller.startTestSession(context, nortaVanMeta)
                } else {
                    controller.testSession = nortaVanMeta;
                    controllerSdkInstance.logger.log(message = LifecycleLambda(controller, 22))
                    val sessionTerminationMeta = SessionTerminationMeta(
                        SessionTerminationType.NEW_SESSION_STARTED,
                        storedMeta
                    );
                    val sessionTask = SessionHelperTask.create(context, controllerSdkInstance, sessionTerminationMeta);
                    controllerSdkInstance.taskHandler.execute(sessionTask);
                }
            }
            2 -> {
                val context = first as Context;
                val sdkInstance = second as SdkInstance;
                // An unchecked cast; keys.toList() keeps the map's insertion order, which becomes
                // the candidate order handed to selectCampaign.
                val triggeredCampaigns = third as LinkedHashMap<Campaign, TriggerEventData>;
                val campaignHandler = CampaignProcessor(context, sdkInstance, 2)
                try {
                    sdkInstance.logger.log(message = CampaignDataLambda(campaignHandler, triggeredCampaigns))
                    // prepareForDisplay runs only after canShowCampaign passes and before any
                    // campaign is chosen; a failed check only logs.
                    if (InAppChecks.canShowCampaign(context, sdkInstance)) {

                        InAppChecks.prepareForDisplay(context, sdkInstance);
                        val supportedCampaignKeys = triggeredCampaigns.keys.toList();

                        val campaign = campaignHandler.selectCampaign(supportedCampaignKeys)
                        // Each early return below (no campaign, no trigger event for it, no
                        // payload) logs first and ends the task without showing anything.
                        if (campaign == null) {
                            sdkInstance.logger.log(message = CampaignLogLambda(campaignHandler, 21))
                            return;
                        }
                        sdkInstance.logger.log(message = CampaignMetaLambda(campaignHandler, campaign, 3))

                        val triggerEvent = triggeredCampaigns[campaign]

                        if (triggerEvent == null) {
                            sdkInstance.logger.log(1, message = CampaignLogLambda(campaignHandler, 19))
                            return;
                        }

                        val campaignMeta = CampaignMeta(JsonUtils.transform(triggerEvent.attributes),
                            triggerEvent.name,
                            AppUtils.currentTimestamp());
                        val payload =
                            campaignHandler.buildPayload(campaign, campaignMeta)
                                ?: return  sdkInstance.logger.log(1, message = CampaignLogLambda(campaignHandler, 20));

                        // Routes are tried in order. Campaigns that need the controller go to
                        // showDelayedInApp, which accepts a null listener. SELF_HANDLED templates
                        // go straight to the listener. The rest are shown by the InAppManager view
                        // handler.
                        if (InAppChecks.requiresController(campaign)) {
                            sdkInstance.logger.log(message = CampaignLogLambda(campaignHandler, 15))

                            InAppInstanceProvider.getController(sdkInstance)
                                .showDelayedInApp(context, campaign, payload, fourth as SelfHandledAvailableListener?);
                        }
                        else if (payload.templateType == "SELF_HANDLED") {
                            sdkInstance.logger.log(message = CampaignLogLambda(campaignHandler, 16))

                            // This route needs a non-null listener in the fourth slot; a null
                            // there fails the cast, and the catch below logs it.
                            InAppUtils.notifySelfHandledListener(sdkInstance, payload as SelfHandledCampaignPayload, campaign, fourth as SelfHandledAvailableListener);
                        }
                        else {
                            sdkInstance.logger.log(message = CampaignLogLambda(campaignHandler, 17))

                            (campaignHandler.controller as InAppManager).viewHandler.showInApp(context, campaign, payload);
                        }
                    } else {
                        sdkInstance.logger.log(message = CampaignLogLambda(campaignHandler, 14))
                    }
                } catch (e: Throwable) {
                    sdkInstance.logger.log(1, e, message = CampaignLogLambda(campaignHandler, 18));
                }
            }
            3 -> {
                val campaign = first as TemplateCampaign
                val logger = campaign.sdkInstance.logger;
                val imageUrl = third as String
                val config = second as ImageManager

                // counter[0] rises by one only when the bitmap downloaded and imageExists then
                // finds the saved image; any failure leaves it unchanged.
                val counter = fourth as IntArray;
                try {
                    logger.log(message = ImageLog(campaign, imageUrl, 0));

                    val bitmap = AppUtils.downloadBitmap(imageUrl);
                    if (bitmap != null) {
                        val campaignId = campaign.payload.meta.campaignId;
                        // The image is stored under the campaign id and the hash of its URL; a
                        // NoSuchAlgorithmException thrown in this block is logged through the
                        // ImageManager's instance and counts as not cached.
                        val isCached = config.fileManager.let { fileManager ->
                            try {
                                val hash = AppUtils.hash(imageUrl)
                                fileManager.saveImage(campaignId, hash, bitmap)
                                fileManager.imageExists(campaignId, hash);
                            } catch (e: NoSuchAlgorithmException) {
                                config.sdkInstance.logger.log(1, e, message = ImageManagerLog(config, 1));
                                false
                            }
                        };

                        if (isCached) {
                            logger.log(message = ImageLog(campaign, imageUrl, 1))

                            counter[0]++;
                        }
                    }
                } catch (t: Throwable) {
                    logger.log(1, t, message = TemplateLog(campaign, 3));
                }
            }
            else -> {
                val sdkInstance = second as SdkInstance;
                // Every kind outside 0 to 3 lands here: it writes and syncs an event named by the
                // third slot, carrying the in-app campaign's built JSON, or an empty JSONObject
                // when the fourth slot is null.
                PushNotificationHandler(sdkInstance, 0).writeEventAndSync(first as Context, Event(third as String, (fourth as InAppCampaign?)?.buildPayload() ?: JSONObject()))

            }
        }
    }
}
