/*
 * Parses push bundles into RichPushPayload objects, turns notification and button taps into
 * intents or per-type action handlers, and records events, user attributes, batch meta and SDK
 * status for one SdkInstance. Taps reach the push controller's processClick with the
 * moe_isDefaultAction flag set: false sends handleNotificationClick to handleCustomNavigation, and
 * true or absent sends it to the default launch or web path. Attribute tracking runs through
 * trackUserAttribute, then setUniqueId or trackAttributeIfRequired, then writeEventAndSync, and
 * the repository's saved copy decides whether a write is skipped as a repeat. Several methods
 * create new PushNotificationHandler objects for the same sdkInstance, so shared state lives in
 * sdkInstance, the per-instance repositories and static singletons such as PayloadHelper.instance
 * and PushHelper.instance.
 */
package app.logging

import action.Action
import inapp.util.SdkStarter
import action.CallAction
import action.CopyAction
import action.CustomAction
import action.DismissAction
import action.NavigationAction
import action.NavigationPayload
import action.RemindLaterAction
import action.ShareAction
import action.SnoozeAction
import action.TrackAction
import adid.AdIdHelper
import analytics.utm.UtmParams
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.FragmentActivity
import model.TrafficSource
import batch.BatchMeta
import model.CampaignPayload
import model.HtmlCampaignPayload
import campaign.InAppGlobalState
import campaign.Campaign
import model.NativeCampaignPayload
import inappcampaign.SelfHandledCampaignPayload
import com.moe.pushlibrary.activities.MoEActivity
import com.moengage.core.internal.push.PushManager
import com.moengage.pushbase.activities.PushClickDialogTracker
import com.moengage.pushbase.internal.MoEPushReceiver
import com.moengage.pushbase.internal.fragments.LaterDialogFragment
import common.DataHelper
import common.DevPreferences
import common.FileManager
import condition.ConditionEvaluator
import condition.InvalidPayloadException
import core.SdkFactory
import registry.SdkRegistry
import core.TrackingResetTask
import datapoint.AttributeEntity
import datapoint.Batch
import datapoint.DataPoint
import db.QueryParams
import model.user.GeoLocation
import entity.LogoutMeta
import app.inapp2.InAppCampaign
import global.GlobalResources
import global.GlobalCache
import helper.PushTracker
import inapp.PreferenceStore
import inapp.InAppModuleManager
import inapp.InAppInstanceProvider
import inapp.OrientationHelper
import inapp.InAppManager
import session.CampaignSubType
import inappmodel.EvaluationStatus
import session.ViewAlignment
import session.InAppType
import logging.Logger
import model.Attribute
import model.AttributeType
import sdk.Event
import sdk.SdkInstance
import sdk.SdkStatus
import model.SuccessResult
import model.SyncType
import app.core.notifier.CoreNotifier
import richpush.RichPushAction
import notification.NotificationMetaState
import nudge.NudgeConfig
import optout.ActivityTrackingConfig
import optout.TrackingOptOutConfig
import parser.PayloadHelper
import pushamp.PushAmpManager
import app.push.processing.PushHelper
import app.push.processing.PushProcessorLogSupplier
import pushbase.PushInstanceProvider
import app.actions.ActionTypes
import pushmodel.AddOnFeatures
import pushmodel.NotificationText
import pushmodel.RichPushPayload
import pushutils.PushUtils
import reports.MetaSyncTask
import reports.SdkTask
import reports.SdkEventType
import richnotification.RichNotificationManager
import app.tasks.RenderEvent
import app.fcm.DeferredTaskRunnable
import app.nortavan.NortaVanCampaignData
import models.CampaignPathData
import models.CampaignPath
import utils.CoreUtils
import utils.isUserRegistered
import util.IdentityTask
import util.LogoutNotifier
import utils.AttributeUtils
import validation.DataValidator
import java.io.File
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps no state of its own beyond sdkInstance. The instance methods read and write through that
 * instance's logger, config, task handler and the repositories returned by SdkFactory and
 * PushInstanceProvider.
 */
class PushNotificationHandler(val sdkInstance: SdkInstance, variant: Int) {

    /**
     * Stateless helpers that take all their input as arguments, so they can be called without an
     * SdkInstance.
     */
    companion object {

        /**
         * Returns the value of the first key in keys, in list order, that appears among
         * parameterNames. For example, with keys [a, b] and both a and b present, the value of a
         * is returned and b is never read. The first matching key wins even when its value is
         * empty, and null is returned only when no key matches.
         */
        @JvmStatic
        fun findQueryParameter(uri: Uri, keys: List<String>, parameterNames: Set<String>): String? {
            for (key in keys) {
                if (parameterNames.contains(key)) {
                    return uri.getQueryParameter(key)
                }
            }
            return null
        }

        /**
         * Does the same first-match search as findQueryParameter, but over a Bundle's key set, and
         * the argument order is swapped (key set first, candidate list second). Bundle.getString
         * returns null when the matched key holds a value that is not a String, and the search
         * does not go on to later candidates in that case.
         */
        @JvmStatic
        fun findBundleValue(bundle: Bundle, keys: Set<String>, candidates: List<String>): String? {
            for (key in candidates) {
                if (keys.contains(key)) {
                    return bundle.getString(key)
                }
            }
            return null
        }

        /**
         * Builds a campaign model from a server JSON object by switching on the ordinal of the
         * InAppType named in inapp_type. Ordinal 0 takes the HTML branch, ordinal 1 the
         * self-handled or native branch, and any other ordinal throws
         * NoWhenBranchMatchedException. An unknown inapp_type string makes valueOf throw
         * IllegalArgumentException, and a missing mandatory key throws JSONException. Each built
         * payload passes PayloadHelper.validateCampaign before it is wrapped in SuccessResult.
         */
        @JvmStatic
        fun parseCampaignPayload(payload: JSONObject): SuccessResult {
            val type = payload.getString("inapp_type")
            val ordinal = InAppType.valueOf(type).ordinal
            val campaign: CampaignPayload
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw NoWhenBranchMatchedException()
                }
                // Only the native branch's parseContainer needs a PayloadHelper instance; the
                // meta, view-lookup and validation calls used here are static.
                val parser = PayloadHelper(0)
                // SELF_HANDLED templates keep the payload field as a raw string instead of having
                // a view tree parsed from it.
                if ("SELF_HANDLED" == payload.getString("template_type")) {
                    val meta = PayloadHelper.parseCampaignMeta(payload)
                    val content = payload.getString("payload")
                    campaign = SelfHandledCampaignPayload(meta, content)
                    PayloadHelper.validateCampaign(campaign)
                } else {
                    val meta = PayloadHelper.parseCampaignMeta(payload)
                    // The primary container is found indirectly: primary_container._ref names a
                    // view, getViewJson looks up that view's JSON in the same payload, and
                    // parseContainer builds the view tree from it.
                    val containerRef = payload.getJSONObject("primary_container").getString("_ref")
                    val container = parser.parseContainer(payload, PayloadHelper.getViewJson(containerRef, payload), true)
                    // Alignment defaults to CENTER when the key is absent. Trimming and
                    // upper-casing let a value such as " center " match the enum, while an unknown
                    // value makes valueOf throw IllegalArgumentException.
                    val alignmentValue = payload.optString("template_alignment", "CENTER")
                    val alignment = ViewAlignment.valueOf(alignmentValue.trim().uppercase(Locale.ROOT))
                    val position: NudgeConfig
                    // Only NON_INTRUSIVE templates carry a position, and for them it is mandatory.
                    // Every other template type gets NudgeConfig.ANY.
                    if ("NON_INTRUSIVE" == payload.getString("template_type")) {
                        if (!payload.has("position")) {
                            throw InvalidPayloadException("mandatory key \"position\" cannot be empty", 0)
                        }
                        val positionValue = payload.getString("position")
                        position = NudgeConfig.valueOf(positionValue.trim().uppercase(Locale.ROOT))
                    } else {
                        position = NudgeConfig.ANY
                    }
                    val nativeCampaign = NativeCampaignPayload(meta, container, alignment, position)
                    PayloadHelper.validateCampaign(nativeCampaign)
                    campaign = nativeCampaign
                }
            } else {
                val meta = PayloadHelper.parseCampaignMeta(payload)
                // htmlMeta stays null when html_meta is absent. When html_meta is present but has
                // no assets, or an empty assets object, an empty map is used instead, so an absent
                // html_meta (null) can be told apart from one that has no assets (empty map).
                var htmlMeta: PreferenceStore? = null
                if (payload.has("html_meta")) {
                    val htmlMetaJson = payload.getJSONObject("html_meta")
                    val assetsJson = htmlMetaJson.optJSONObject("assets")
                    if (assetsJson != null && assetsJson.length() != 0) {
                        val assets = HashMap<String, String>(assetsJson.length())
                        val keys = assetsJson.keys()
                        // The catch sits inside the branch, so a failure while copying assets
                        // keeps the entries read so far, and the PreferenceStore is still built
                        // from that partial map.
                        try {
                            while (keys.hasNext()) {
                                val key = keys.next()
                                assets[key] = assetsJson.getString(key)
                            }
                        } catch (t: Throwable) {
                            Logger.print(1, t) { "parseCampaignPayload() : Could not parse html assets" }
                        }
                        htmlMeta = PreferenceStore(assets, 8)
                    } else {
                        htmlMeta = PreferenceStore(HashMap<String, String>(), 8)
                    }
                }
                val content = payload.getString("payload")
                val htmlCampaign = HtmlCampaignPayload(meta, htmlMeta, content)
                PayloadHelper.validateCampaign(htmlCampaign)
                campaign = htmlCampaign
            }
            return SuccessResult(campaign)
        }

        // Converts a legacy action button payload into the action JSON format.
        @JvmStatic
        fun transformAction(action: JSONObject): JSONObject? {
            // Looks up the legacy action_tag in ActionTypes.ACTIONS and rebuilds the action under
            // its mapped name. An unmapped tag, or a mapped name with no branch below, returns
            // null. A missing key that a branch reads with getString throws JSONException to the
            // caller; parsePayload catches this separately for each button.
            val actionTag = action.getString("action_tag")
            if (actionTag != null) {
                val actionName = ActionTypes.ACTIONS.get(actionTag) as String?
                if (actionName != null) {
                    val transformed: JSONObject
                    when (actionName) {
                        "custom" -> {
                            transformed = JSONObject()
                            transformed.put("name", "custom")
                            transformed.put("value", action.getString("custom_payload"))
                        }
                        "snooze" -> {
                            transformed = JSONObject()
                            transformed.put("name", "snooze")
                            // The snooze value arrives as a string and is converted to Int, so a
                            // non-numeric value throws NumberFormatException.
                            transformed.put("value", action.getString("value").toInt())
                        }
                        "remindLater" -> {
                            // remindLater returns early with only kvPairs and no top-level value.
                            // A missing value_today or value_tomorrow is stored as -1.
                            val kvPairs = JSONObject()
                            kvPairs.put("remindAfterHours", action.optInt("value_today", -1))
                            kvPairs.put("remindTomorrowAt", action.optInt("value_tomorrow", -1))
                            val remindLater = JSONObject()
                            remindLater.put("name", "remindLater")
                            remindLater.put("kvPairs", kvPairs)
                            return remindLater
                        }
                        "call" -> {
                            transformed = JSONObject()
                            transformed.put("name", "call")
                            // Surrounding whitespace is trimmed from the number before it is
                            // stored as the call value.
                            transformed.put("value", action.getString("value").trim())
                        }
                        "copy" -> {
                            transformed = JSONObject()
                            transformed.put("name", "copy")
                            transformed.put("value", action.getString("value"))
                        }
                        "share" -> {
                            transformed = JSONObject()
                            transformed.put("name", "share")
                            transformed.put("value", action.getString("content"))
                        }
                        "track" -> {
                            transformed = JSONObject()
                            transformed.put("name", "track")
                            // The track branch reads action_tag again to choose the kind: m_track
                            // becomes an event and m_set a user attribute. Any other tag throws
                            // IllegalArgumentException, even though ACTIONS mapped it to track.
                            val tag = action.getString("action_tag")
                            if (tag == null) {
                                throw IllegalArgumentException("Invalid Payload")
                            }
                            val trackType: String
                            if (tag == "m_track") {
                                trackType = "event"
                            } else {
                                if (tag != "m_set") {
                                    throw IllegalArgumentException("Invalid Payload")
                                }
                                trackType = "userAttribute"
                            }
                            transformed.put("type", trackType)
                            // Both kinds put the tracked name in value and the data to record
                            // under kvPairs.valueOf. For an event these come from track and
                            // valueOf; for an attribute they come from set and value.
                            if (trackType == "event") {
                                transformed.put("value", action.getString("track"))
                                val kvPairs = JSONObject()
                                kvPairs.put("valueOf", action.getString("valueOf"))
                                transformed.put("kvPairs", kvPairs)
                            } else {
                                if (trackType != "userAttribute") {
                                    throw IllegalArgumentException("Invalid track type")
                                }
                                transformed.put("value", action.getString("set"))
                                val kvPairs = JSONObject()
                                kvPairs.put("valueOf", action.getString("value"))
                                transformed.put("kvPairs", kvPairs)
                            }
                        }
                        "navigate" -> {
                            // The navigation type is inferred from which keys exist, checked in
                            // this order. uri wins over screen. A screen whose extras hold exactly
                            // one key, gcm_webUrl, becomes richLanding, and any other screen
                            // becomes screenName. For example, {screen: X, extras: {gcm_webUrl:
                            // U}} yields type richLanding with value U; adding a second extra
                            // would make it screenName with value X.
                            val navigationType: String?
                            if (action.has("uri")) {
                                navigationType = "deepLink"
                            } else if (action.has("screen")) {
                                if (action.has("extras")) {
                                    val extras = action.getJSONObject("extras")
                                    if (extras.length() == 1 && extras.has("gcm_webUrl")) {
                                        navigationType = "richLanding"
                                    } else {
                                        navigationType = "screenName"
                                    }
                                } else {
                                    navigationType = "screenName"
                                }
                            } else {
                                navigationType = null
                            }
                            if (navigationType == null) {
                                throw IllegalArgumentException("Invalid Payload")
                            }
                            val value: String? = when (navigationType) {
                                "richLanding" -> action.getJSONObject("extras").getString("gcm_webUrl")
                                "deepLink" -> action.getString("uri")
                                "screenName" -> action.getString("screen")
                                else -> null
                            }
                            if (value == null) {
                                throw IllegalArgumentException("Invalid Payload")
                            }
                            val navigation = JSONObject()
                            navigation.put("name", "navigate")
                            navigation.put("type", navigationType)
                            navigation.put("value", value)
                            // For richLanding the extras held only the URL, which has already been
                            // moved into value, so they are not copied into kvPairs. The other
                            // types keep all their extras as key-value pairs.
                            if (action.has("extras") && "richLanding" != navigationType) {
                                navigation.put("kvPairs", action.getJSONObject("extras"))
                            }
                            return navigation
                        }
                        else -> return null
                    }
                    return transformed
                }
            }
            return null
        }

        /**
         * Reads the plain title, alert and subtext keys, each defaulting to an empty string when
         * absent. parsePayload falls back to this text when rich text is missing, incomplete or
         * unparsable.
         */
        @JvmStatic
        fun getDefaultText(bundle: Bundle): NotificationText {
            val title = bundle.getString("gcm_title", "")
            val message = bundle.getString("gcm_alert", "")
            val summary = bundle.getString("gcm_subtext", "")
            return NotificationText(title, message, summary, 0)
        }

        /**
         * Parses moeFeatures as JSON and reads richPush.title, body and summary, each defaulting
         * to an empty string. A missing moeFeatures string or richPush object throws, and
         * parsePayload catches that and uses the default text instead.
         */
        @JvmStatic
        fun getRichPushText(bundle: Bundle): NotificationText {
            val features = bundle.getString("moeFeatures")
            val richPushJson = JSONObject(features).getJSONObject("richPush")
            val title = richPushJson.optString("title", "")
            val body = richPushJson.optString("body", "")
            val summary = richPushJson.optString("summary", "")
            return NotificationText(title, body, summary, 0)
        }

        /**
         * True only for String, Int, Long and Double values. Float, Boolean and other number types
         * return false.
         */
        @JvmStatic
        fun isSupportedPrimitive(value: Any): Boolean {
            return value is String || value is Int || value is Long || value is Double
        }
    }

    /**
     * Compares the permission state seen now with the moe_push_opted device attribute saved
     * earlier, and tracks only when the two differ. For example, if "true" was saved and the
     * permission is now denied, both the state attribute and a blocked-permission event are sent.
     * Failures are logged and not passed to the caller.
     */
    fun updatePermissionState(
        context: Context,
        isGranted: Boolean,
        source: String,
        extras: Bundle? = null,
        shouldForceTrack: Boolean = false
    ) {
        try {
            sdkInstance.logger.log { "updatePermissionState() : force track: $shouldForceTrack, source: $source" }
            val savedState = SdkFactory.getRepositoryForInstance(context, sdkInstance)
                .getDeviceAttributeByName("moe_push_opted")
            sdkInstance.logger.log { "updatePermissionState() : granted: $isGranted, saved state: $savedState" }
            if (savedState == null || java.lang.Boolean.parseBoolean(savedState.value) != isGranted) {
                sdkInstance.logger.log { "updatePermissionState() : Permission state changed, tracking." }
                AttributeUtils.trackPermissionState(context, sdkInstance, shouldForceTrack)
                // The event needs a saved state. A first-ever report has nothing to compare
                // against, so only the attribute is tracked and no permission-change event is
                // sent.
                if (savedState != null) {
                    trackPermissionEvent(context, isGranted, source, extras)
                }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "updatePermissionState() : " }
        }
    }

    /**
     * Asks the rich-notification handler only when the payload's richPush feature is enabled and a
     * handler is registered. Otherwise the answer is false, so without a rich-notification module
     * no template counts as supported.
     */
    fun isTemplateSupported(context: Context, richPushPayload: RichPushPayload): Boolean {
        var isSupported = false
        if (richPushPayload.richPush.enabled && RichNotificationManager.handler != null) {
            isSupported = RichNotificationManager.handler?.isTemplateSupported(
                context,
                richPushPayload,
                sdkInstance
            ) == true
        }
        sdkInstance.logger.log { "isTemplateSupported() : $isSupported" }
        return isSupported
    }

    /**
     * True when the state is either a forced update or a re-notification. A fresh notification
     * with neither flag is not treated as an update.
     */
    fun shouldUpdateNotification(state: NotificationMetaState): Boolean {
        val shouldUpdate: Boolean
        if (!state.isForcedUpdate && !state.isReNotification) {
            shouldUpdate = false
        } else {
            shouldUpdate = true
        }
        sdkInstance.logger.log { "shouldUpdateNotification() : $shouldUpdate" }
        return shouldUpdate
    }

    /**
     * Records that a push arrived. It returns early if the push repository reports the SDK
     * disabled, if PayloadHelper does not recognise the bundle as a push-platform payload, or if
     * gcm_campaign_id is missing or blank. Otherwise it tracks the received event with the
     * bundle's attributes and caches the campaign, and it logs any exception.
     */
    fun handleNotificationReceived(context: Context, bundle: Bundle) {
        try {
            if (!PushInstanceProvider.getRepositoryForInstance(context, sdkInstance).localRepository.isSdkEnabled()) {
                sdkInstance.logger.log { "handleNotificationReceived() : SDK disabled" }
                return
            }
            // Creates the shared PayloadHelper lazily with double-checked locking. The second read
            // inside synchronized keeps two threads from each installing their own instance.
            var helper = PayloadHelper.instance
            if (helper == null) {
                synchronized(PayloadHelper::class.java) {
                    helper = PayloadHelper.instance
                    if (helper == null) {
                        helper = PayloadHelper(0)
                    }
                    PayloadHelper.instance = helper
                }
            }
            if (!helper!!.isFromPushPlatform(bundle)) {
                return
            }
            val campaignId = bundle.getString("gcm_campaign_id", "")
            // A blank campaign id ends processing before anything is tracked or cached, the same
            // as an absent id.
            if (campaignId == null || campaignId.isBlank()) {
                return
            }
            val dataHelper = DataHelper(bundle, sdkInstance)
            PushTracker.trackNotificationReceived(context, sdkInstance, dataHelper.toAttributes())
            GlobalCache.cacheCampaign(context, bundle, sdkInstance)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "handleNotificationReceived() : " }
        }
    }

    /**
     * Wraps a NavigationAction in a NavigationPayload stored under moe_navAction and sets
     * moe_isDefaultAction to false; handleNotificationClick reads that flag as the signal to call
     * handleCustomNavigation. The bundle is then handed to the push controller's processClick
     * instead of navigating here. Any other action type is logged and ignored.
     */
    fun navigationAction(activity: FragmentActivity, action: Action) {
        if (action !is NavigationAction) {
            sdkInstance.logger.log(1) { "navigationAction() : Not a valid navigation action" }
            return
        }
        sdkInstance.logger.log { "navigationAction() : Navigation action $action" }
        val bundle = Bundle()
        val navigationUrl = action.navigationUrl
        val keyValue = action.keyValue
        val actionType = action.actionType
        val navigationType = action.navigationType
        bundle.putParcelable("moe_navAction", NavigationPayload(actionType, navigationType, keyValue, navigationUrl))
        bundle.putBoolean("moe_isDefaultAction", false)
        PushInstanceProvider.getControllerForInstance(sdkInstance).processClick(bundle, activity)
    }

    /**
     * Runs the app-open hooks of each optional module that is present, in this order: in-app,
     * push-amp, push-base. Each module is skipped when its static handler is null. The in-app part
     * queues a meta-fetch task on the controller's task handler, not on this instance's handler.
     */
    fun onAppOpen(context: Context) {
        if (InAppManager.inAppHandler != null) {
            val stateHolder = InAppInstanceProvider.getStateHolder(context, sdkInstance)
            val holderInstance = stateHolder.sdkInstance
            holderInstance.logger.log { "onAppOpen() : " }
            // The state holder is initialised only the first time; later app opens only queue the
            // meta fetch.
            if (!stateHolder.isInitialised) {
                holderInstance.logger.log { "onAppOpen() : Initialising in-app state" }
                stateHolder.initialise()
            }
            val controller = InAppInstanceProvider.getController(sdkInstance)
            val controllerInstance = controller.sdkInstance
            controllerInstance.logger.log { "onAppOpen() : Fetching in-app meta" }
            val job = RenderEvent("FETCH_IN_APP_META_TASK", true, MetaSyncTask(context, controllerInstance, 3))
            controllerInstance.taskHandler.execute(job)
        }
        val pushAmpHandler = PushAmpManager.pushAmpHandler
        if (pushAmpHandler != null) {
            pushAmpHandler.onAppOpen(context, sdkInstance)
        }
        val pushBaseHandler = PushManager.pushBaseHandler
        if (pushBaseHandler != null) {
            pushBaseHandler.updateNotificationPermission(context, sdkInstance)
        }
    }

    // Brings the instance's remote configuration up to date before the init task reads it.
    fun loadConfig(context: Context, isForced: Boolean) {
        sdkInstance.logger.log { "loadConfig() : forced: $isForced" }
        SdkFactory.getCoreController(sdkInstance).appSyncManager.syncConfig(context)
    }

    /**
     * Builds one LogoutMeta from the current account and posts a LogoutNotifier for each
     * registered listener to the main-thread handler. The listeners therefore run later on the
     * main thread, not inline before this method returns.
     */
    fun notifyLogoutListeners() {
        val logoutMeta = LogoutMeta(CoreUtils.getAccountMeta(sdkInstance))
        val iterator = SdkFactory.getCallbackCache(sdkInstance).logoutListeners.iterator()
        while (iterator.hasNext()) {
            GlobalResources.mainThreadHandler.post(LogoutNotifier(logoutMeta, iterator.next()))
        }
    }

    /**
     * Handles a tap on a notification button or body. When moe_action is present, each action in
     * the payload's JSON array is parsed and dispatched by its actionType. When it is absent, the
     * tap counts as the default action and the bundle goes to processClick with
     * moe_isDefaultAction set to true.
     */
    fun handleActionClick(payload: Bundle, activity: FragmentActivity) {
        sdkInstance.logger.log { "handleActionClick() : " }
        if (payload.containsKey("moe_action")) {
            val actions = PushUtils.getActions(payload)
            // Dispatch goes through a new handler bound to the same sdkInstance, so the action
            // methods log and act for that instance just as they would on this object.
            val actionHandler = PushNotificationHandler(sdkInstance, 5)
            val parser = PayloadHelper(0)
            val length = actions.length()
            // Actions run in array order. An exception thrown while dispatching one action is
            // logged inside the loop, so later actions still run. Actions the parser returns as
            // null, and blank action types, are skipped.
            for (i in 0 until length) {
                val actionJson = actions.getJSONObject(i)
                val action = parser.parseAction(actionJson)
                if (action != null) {
                    val handlerInstance = actionHandler.sdkInstance
                    val actionType = action.actionType
                    try {
                        if (!actionType.isBlank()) {
                            handlerInstance.logger.log { "onActionPerformed() : Action: $action" }
                            when (actionType) {
                                "custom" -> {
                                    // custom, track and dismiss take the application context
                                    // because they need no activity. snooze, remind-later, call,
                                    // share and navigate take the activity because they read its
                                    // intent, show a dialog or start activities.
                                    val applicationContext = activity.applicationContext
                                    actionHandler.customAction(applicationContext, action)
                                }
                                "snooze" -> actionHandler.snoozeAction(activity, action)
                                "remindLater" -> actionHandler.remindLaterAction(activity, action)
                                "call" -> actionHandler.callAction(activity, action)
                                "copy" -> {
                                    val applicationContext = activity.applicationContext
                                    // The copy case is handled inline rather than through a
                                    // method. It puts textToCopy on the system clipboard as plain
                                    // text labelled "coupon code".
                                    if (action !is CopyAction) {
                                        handlerInstance.logger.log(1) { "copyAction() : Not a valid copy action" }
                                    } else {
                                        handlerInstance.logger.log { "copyAction() : Action: $action" }
                                        val textToCopy = action.textToCopy
                                        (CoreUtils.getSystemService(applicationContext, "clipboard") as ClipboardManager)
                                            .setPrimaryClip(ClipData.newPlainText("coupon code", textToCopy))
                                        if (!"".isBlank()) {
                                            Toast.makeText(applicationContext, "", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                }
                                "share" -> actionHandler.shareAction(activity, action)
                                "track" -> {
                                    val applicationContext = activity.applicationContext
                                    actionHandler.trackAction(applicationContext, action)
                                }
                                "dismiss" -> {
                                    val applicationContext = activity.applicationContext
                                    // dismiss builds a new DismissAction that carries the
                                    // notification tag from the click payload, so dismissAction
                                    // cancels the notification that held the button.
                                    val tag = PushUtils.getNotificationTag(payload)
                                    actionHandler.dismissAction(applicationContext, DismissAction(actionType, tag))
                                }
                                "navigate" -> actionHandler.navigationAction(activity, action)
                                else -> handlerInstance.logger.log { "onActionPerformed() : Not a valid action" }
                            }
                        }
                    } catch (e: Exception) {
                        handlerInstance.logger.log(1, e) { "onActionPerformed() : " }
                    }
                }
            }
        } else {
            // With no action list the body was tapped, and the flag set here sends
            // handleNotificationClick down its default path.
            payload.putBoolean("moe_isDefaultAction", true)
            PushInstanceProvider.getControllerForInstance(sdkInstance).processClick(payload, activity)
        }
    }

    // Logs a notification click (the click task): the click event with the campaign's tracked keys,
    // unless the SDK is disabled.
    fun handleNotificationClick(context: Context, extras: Bundle) {
        try {
            if (!CoreUtils.isSdkEnabled(context, sdkInstance)) {
                sdkInstance.logger.log(message = PushProcessorLogSupplier(this, 0))
                return
            }
            // Copies every attribute that DataHelper extracts from the extras into an
            // InAppCampaign property set. The click-tracking runnable is then run directly on the
            // calling thread, not queued on the task handler.
            val properties = InAppCampaign()
            for ((name, value) in DataHelper(extras, sdkInstance).toAttributes()) properties.addAttribute(value, name)
            DeferredTaskRunnable(sdkInstance, context, "MOE_NOTIFICATION_CLICKED", properties, 6).run()
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t, message = PushProcessorLogSupplier(this, 1))
        }
    }

    /**
     * Opens the screen for a notification tap. With moe_isDefaultAction false it hands off to
     * handleCustomNavigation. A web notification type opens its URL. Otherwise the activity named
     * in gcm_activityName, or the app's launch intent, is started with the payload as extras. A
     * payload with no notification type starts the launch intent, and any exception is logged and
     * falls back to the launch intent when there is one.
     */
    fun handleNotificationClick(payload: Bundle, activity: FragmentActivity) {
        sdkInstance.logger.log { "handleNotificationClick() : " }
        // The launch intent is resolved before the try, so the catch block can fall back to it.
        val launchIntent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
        try {
            // A missing flag defaults to true, so bundles that never went through navigationAction
            // take the default path.
            if (!payload.getBoolean("moe_isDefaultAction", true)) {
                handleCustomNavigation(payload, activity)
                return
            }
            sdkInstance.logger.log { "handleNotificationClick() : Processing default action" }
            val notificationType = payload.getString("gcm_notificationType")
            if (notificationType != null && !notificationType.isBlank()) {
                if ("gcm_webNotification" == notificationType) {
                    sdkInstance.logger.log { "handleNotificationClick() : Web notification" }
                    handleWebNotification(payload, activity)
                    return
                }
                val activityName = payload.getString("gcm_activityName", "")
                val intent: Intent?
                if (activityName != null && !activityName.isBlank()) {
                    // An unknown class name throws ClassNotFoundException; the catch below logs it
                    // and opens the launch intent instead.
                    intent = Intent(activity, Class.forName(activityName))
                } else {
                    intent = launchIntent
                }
                if (intent == null) {
                    return
                }
                // FROM_BACKGROUND records whether the app was in the background at tap time. It is
                // set before putExtras so the started activity receives it.
                payload.putBoolean("FROM_BACKGROUND", !SdkStarter.isAppInForeground)
                intent.putExtras(payload)
                PushNotificationHandler(sdkInstance, 6).notifyNotificationClicked(payload)
                // NEW_TASK lets the target start in its own task when needed, and SINGLE_TOP
                // reuses the target if it is already at the top of the stack instead of creating
                // another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // With the back-stack builder enabled, the target's declared parent activities are
                // placed beneath it, so pressing Back moves up through the app rather than leaving
                // it.
                if (sdkInstance.initConfig.push.meta.isBackStackBuilderEnabled) {
                    sdkInstance.logger.log { "handleNotificationClick() : Building task stack" }
                    val builder = TaskStackBuilder.create(activity)
                    builder.addNextIntentWithParentStack(intent).startActivities()
                } else {
                    activity.startActivity(intent)
                }
                return
            }
            activity.startActivity(launchIntent)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "handleNotificationClick() : " }
            if (launchIntent != null) {
                activity.startActivity(launchIntent)
            }
        }
    }

    /**
     * Turns a push bundle into a RichPushPayload. gcm_notificationType and gcm_campaign_id are
     * mandatory and throw IllegalStateException when absent. Other parts fall back instead of
     * failing: text to the plain keys, channel to moe_default_channel, inbox expiry to 90 days
     * from now, buttons to an empty list, and add-on features to the instance defaults when
     * moeFeatures is missing or empty.
     */
    fun parsePayload(bundle: Bundle): RichPushPayload {
        var isRichPush: Boolean
        // isRichPush is true only when moeFeatures is a non-empty JSON string containing a
        // richPush key. Unparsable JSON is logged and the payload is treated as plain.
        try {
            if (bundle.containsKey("moeFeatures")) {
                val features = bundle.getString("moeFeatures")
                if (features != null && features.length != 0) {
                    isRichPush = JSONObject(features).has("richPush")
                } else {
                    isRichPush = false
                }
            } else {
                isRichPush = false
            }
        } catch (e: JSONException) {
            sdkInstance.logger.log(1, e) { "parsePayload() : Could not read features" }
            isRichPush = false
        }
        val notificationType = bundle.getString("gcm_notificationType")
            ?: throw IllegalStateException("Missing mandatory key gcm_notificationType")
        val campaignId = bundle.getString("gcm_campaign_id")
            ?: throw IllegalStateException("Missing mandatory key gcm_campaign_id")
        var text: NotificationText
        try {
            // Rich text is used only when both its title and its message are non-blank. For
            // example, a richPush with a title but an empty body falls back entirely to the plain
            // title, alert and subtext, not just for the missing field.
            if (isRichPush) {
                val richText = getRichPushText(bundle)
                if (!richText.title.isBlank() && !richText.message.isBlank()) {
                    text = richText
                } else {
                    text = getDefaultText(bundle)
                }
            } else {
                text = getDefaultText(bundle)
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "parsePayload() : Could not parse text" }
            text = getDefaultText(bundle)
        }
        val imageUrl = bundle.getString("gcm_image_url")
        val channelId = bundle.getString("moe_channel_id", "moe_default_channel")
        // inbox_expiry is read as a string of seconds. The default is the current seconds plus
        // 7,776,000 (90 days), and the result is multiplied by 1000 to give milliseconds. A
        // non-numeric value throws NumberFormatException out of this method.
        val expiry = bundle.getString("inbox_expiry", (CoreUtils.currentSeconds() + 7776000L).toString())
        val inboxExpiry = expiry.toLong() * 1000
        var actionButtons: List<RichPushAction> = emptyList()
        try {
            if (bundle.containsKey("gcm_actions")) {
                val actionsJson = JSONArray(bundle.getString("gcm_actions"))
                // At most three buttons are read. For example, five entries in gcm_actions yield
                // only the first three, minus any that fail to parse or have a blank action_title,
                // so the list may hold fewer than three.
                val count = Math.min(actionsJson.length(), 3)
                val buttons = ArrayList<RichPushAction>(count)
                for (i in 0 until count) {
                    val actionJson = actionsJson.getJSONObject(i)
                    var button: RichPushAction?
                    try {
                        val title = actionJson.getString("action_title")
                        val actionId = actionJson.optString("action_id")
                        val transformed = transformAction(actionJson)
                        // transformAction may return null for an unknown tag. The button is still
                        // kept, with a null action, as long as its title is non-blank.
                        button = RichPushAction(transformed, title, actionId)
                        if (title == null || title.isBlank()) {
                            button = null
                        }
                    } catch (t: Throwable) {
                        sdkInstance.logger.log(1, t) { "parsePayload() : Could not parse action button" }
                        button = null
                    }
                    if (button != null) {
                        buttons.add(button)
                    }
                }
                actionButtons = buttons
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "parsePayload() : Could not parse action buttons" }
        }
        val addOnFeatures: AddOnFeatures
        if (!bundle.containsKey("moeFeatures")) {
            addOnFeatures = GlobalCache.getDefaultAddOnFeatures(sdkInstance)
        } else {
            val features = bundle.getString("moeFeatures")
            if (features != null && features.length != 0) {
                val featuresJson = JSONObject(features)
                // A missing android object becomes an empty one, so every android-level option
                // below takes its default: not persistent, dismissed on click, autoDismiss -1, and
                // showMultipleNotification from the init config.
                var androidJson = featuresJson.optJSONObject("android")
                if (androidJson == null) {
                    androidJson = JSONObject()
                }
                // Top-level options default to msgTag "general" with both inbox flags false.
                // hasRichPush reflects only whether the richPush key exists, not whether its text
                // was usable.
                val msgTag = featuresJson.optString("msgTag", "general")
                val ignoreInbox = featuresJson.optBoolean("ignoreInbox", false)
                val pushToInbox = featuresJson.optBoolean("pushToInbox", false)
                val hasRichPush = featuresJson.has("richPush")
                val isPersistent = androidJson.optBoolean("isPersistent", false)
                val dismissOnClick = androidJson.optBoolean("dismissOnClick", true)
                val autoDismiss = androidJson.optLong("autoDismiss", -1L)
                val showMultipleNotification = androidJson.optBoolean(
                    "showMultipleNotification",
                    sdkInstance.initConfig.push.meta.showMultipleNotification
                )
                val largeIcon = androidJson.optString("largeIcon", "")
                val hasHtmlText = androidJson.optBoolean("hasHtmlText", false)
                addOnFeatures = AddOnFeatures(
                    msgTag, ignoreInbox, pushToInbox, hasRichPush, isPersistent, dismissOnClick, autoDismiss,
                    showMultipleNotification, largeIcon, hasHtmlText
                )
            } else {
                addOnFeatures = GlobalCache.getDefaultAddOnFeatures(sdkInstance)
            }
        }
        return RichPushPayload(
            notificationType, campaignId, text, imageUrl, channelId, inboxExpiry, actionButtons,
            addOnFeatures, bundle
        )
    }

    /**
     * Runs when the activity opened by a notification tap starts. It re-parses the intent extras,
     * dismisses the notification if its add-on features allow, then queues the click-logging task
     * and processes the clicked notification. Errors during dismissal are logged and do not stop
     * the logging steps, which run whenever the intent has extras.
     */
    fun onNotificationClicked(activity: FragmentActivity) {
        val intent = activity.intent
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                val applicationContext = activity.applicationContext
                try {
                    sdkInstance.logger.log { "onNotificationClicked() : " }
                    val notificationTag = PushUtils.getNotificationTag(extras)
                    val payload = PushNotificationHandler(sdkInstance, 11).parsePayload(extras)
                    sdkInstance.logger.log { "onNotificationClicked() : Payload: $payload" }
                    sdkInstance.logger.log { "onNotificationClicked() : Notification tag: $notificationTag" }
                    sdkInstance.logger.log { "onNotificationClicked() : Add-on features: ${payload.richPush}" }
                    // Dismissal needs a non-blank tag. With dismissOnClick off, nothing is
                    // cancelled. A persistent notification is cancelled only when no rich template
                    // supports it. Every other notification is cancelled, and in both cancel cases
                    // the rich-notification manager is told about the dismissal.
                    if (!notificationTag.isBlank()) {
                        val addOnFeatures = payload.richPush
                        if (!addOnFeatures.shouldDismissOnClick) {
                            sdkInstance.logger.log { "onNotificationClicked() : Dismiss on click disabled" }
                        } else if (addOnFeatures.isPersistent) {
                            val handler = RichNotificationManager.handler
                            if (handler?.isTemplateSupported(applicationContext, payload, sdkInstance) == true) {
                                sdkInstance.logger.log { "onNotificationClicked() : Template supported, not dismissing" }
                            } else {
                                PushUtils.cancelNotification(applicationContext, notificationTag)
                                RichNotificationManager.onNotificationDismissed(applicationContext, extras, sdkInstance)
                            }
                        } else {
                            PushUtils.cancelNotification(applicationContext, notificationTag)
                            RichNotificationManager.onNotificationDismissed(applicationContext, extras, sdkInstance)
                        }
                    }
                } catch (t: Throwable) {
                    sdkInstance.logger.log(1, t) { "onNotificationClicked() : " }
                }
                // Makes sure the shared PushHelper exists, using the same double-checked locking
                // pattern as PayloadHelper.
                var pushHelper = PushHelper.instance
                if (pushHelper == null) {
                    synchronized(PushHelper::class.java) {
                        pushHelper = PushHelper.instance
                        if (pushHelper == null) {
                            pushHelper = PushHelper(false)
                        }
                        PushHelper.instance = pushHelper
                    }
                }
                sdkInstance.logger.log { "onNotificationClicked() : Logging notification click" }
                val job = RenderEvent(
                    "PUSH_BASE_LOG_NOTIFICATION_CLICK_TASK", false,
                    SdkTask(sdkInstance, activity.applicationContext, 3, activity.intent)
                )
                // Logging is submitted to the task handler, while processClickedNotification below
                // runs inline on the calling thread.
                sdkInstance.taskHandler.submit(job)
                PushUtils.processClickedNotification(activity.applicationContext, this.sdkInstance, extras, true)
            }
        }
    }

    /**
     * Handles a new value for the unique-id attribute. If a different id is already stored, logout
     * runs before the new id is tracked. When the new id differs from the stored one, an
     * identified-user task is then queued. Example: stored A and new B logs out, tracks B and
     * queues the task; stored A and new A only tracks, and trackAttributeIfRequired may skip that
     * as a repeat.
     */
    fun setUniqueId(event: Event, attribute: AttributeEntity, savedAttribute: AttributeEntity?, context: Context) {
        try {
            sdkInstance.logger.log { "setUniqueId() : " }
            val currentUniqueId = SdkFactory.getRepositoryForInstance(context, sdkInstance)
                .localRepository.getUserUniqueId()
            val newUniqueId = attribute.value
            sdkInstance.logger.log { "setUniqueId() : current: $currentUniqueId, new: $newUniqueId" }
            val isSame = attribute.value == currentUniqueId
            // A null stored id means first identification: no logout happens, but isSame is false,
            // so the identified-user task still runs.
            if (currentUniqueId != null && !isSame) {
                sdkInstance.logger.log { "setUniqueId() : Unique id changed, logging out" }
                SdkFactory.getCoreController(sdkInstance).logoutHandler.logout(context, true)
            }
            trackAttributeIfRequired(event, attribute, savedAttribute, context)
            if (!isSame) {
                sdkInstance.logger.log { "setUniqueId() : User identified: $newUniqueId" }
                val identityHandler =
                    SdkFactory.getCoreController(sdkInstance).identityHandler.value
                val handlerInstance = identityHandler.sdkInstance
                try {
                    handlerInstance.taskHandler.submit(
                        RenderEvent("TAG_USER_IDENTIFIED", false, IdentityTask(27, identityHandler, context))
                    )
                } catch (t: Throwable) {
                    handlerInstance.logger.log(1, t) { "setUniqueId() : " }
                }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "setUniqueId() : " }
        }
    }

    /**
     * Stores the action's payload in the activity intent's extras under remindLater and shows
     * LaterDialogFragment with those extras. The activity must implement PushClickDialogTracker,
     * otherwise the cast throws ClassCastException. A missing intent or missing extras end the
     * method silently.
     */
    fun remindLaterAction(activity: FragmentActivity, action: Action) {
        if (action !is RemindLaterAction) {
            sdkInstance.logger.log(1) { "remindLaterAction() : Not a valid remind later action" }
            return
        }
        sdkInstance.logger.log { "remindLaterAction() : Action: $action" }
        val intent = activity.intent ?: return
        val extras = intent.extras ?: return
        extras.putString("remindLater", action.payload.toString())
        val fragment = LaterDialogFragment()
        fragment.setItemSelected(activity as PushClickDialogTracker)
        fragment.arguments = extras
        fragment.show(activity.supportFragmentManager, "laterDialog")
    }

    /**
     * Reads the meta object of a stored batch. bid and request_time default to empty strings and
     * b_num to -1. dev_pref becomes a DevPreferences whose flag records whether the e_t_p key is
     * present, not its value. Integrations come from the current SDK cache, not from the JSON.
     * Returns null when meta is absent or parsing throws.
     */
    fun parseBatchMeta(batchJson: JSONObject): BatchMeta? {
        try {
            if (!batchJson.has("meta")) {
                return null
            }
            val metaJson = batchJson.getJSONObject("meta")
            val devPreferences: DevPreferences?
            if (metaJson.has("dev_pref")) {
                val devPrefJson = metaJson.getJSONObject("dev_pref")
                devPreferences = DevPreferences(devPrefJson.has("e_t_p"))
            } else {
                devPreferences = null
            }
            return BatchMeta(
                devPreferences, metaJson.optString("bid", ""), metaJson.optString("request_time", ""),
                SdkFactory.getSdkCache(sdkInstance).integrations, metaJson.optLong("b_num", -1L), 0
            )
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "parseBatchMeta() : " }
            return null
        }
    }

    /**
     * Sends the content as plain text through a chooser titled "Share via", so the user picks the
     * receiving app each time.
     */
    fun shareAction(activity: FragmentActivity, action: Action) {
        if (action !is ShareAction) {
            sdkInstance.logger.log(1) { "shareAction() : Not a valid share action" }
            return
        }
        sdkInstance.logger.log { "shareAction() : Action: $action" }
        val content = action.content
        val intent = Intent("android.intent.action.SEND")
        intent.type = "text/plain"
        intent.putExtra("android.intent.extra.TEXT", content)
        activity.startActivity(Intent.createChooser(intent, "Share via"))
    }

    /**
     * Runs the display task timeDelay seconds from now on the in-app controller's scheduled
     * executor. The executor is shared controller state, so later calls reuse it, and its single
     * thread runs due tasks one at a time.
     */
    internal fun scheduleNortaVanDisplay(context: Context, nortaVanMeta: NortaVanCampaignData) {
        sdkInstance.logger.log { "scheduleNortaVanDisplay() : $nortaVanMeta" }
        val controller = InAppInstanceProvider.getController(sdkInstance)
        val executor = controller.scheduledExecutor
        // A missing or shut-down executor is replaced with a new single-thread pool before
        // scheduling, so a shutdown elsewhere does not block later test displays.
        if (executor == null || executor.isShutdown) {
            controller.scheduledExecutor = Executors.newScheduledThreadPool(1)
        }
        val scheduledExecutor = controller.scheduledExecutor
        if (scheduledExecutor != null) {
            val task = SdkTask(context, this, nortaVanMeta, 9)
            scheduledExecutor.schedule(task, nortaVanMeta.timeDelay, TimeUnit.SECONDS)
        }
    }

    /**
     * Acts only on bundles that carry moe_inapp or moe_inapp_cid, and only when the in-app module
     * is present and remote config enables both in-app and the app. It then calls showPushToInApp
     * on a handler bound to the controller's SdkInstance and logs any failure.
     */
    fun handlePushToInApp(context: Context, bundle: Bundle) {
        if (bundle.containsKey("moe_inapp") || bundle.containsKey("moe_inapp_cid")) {
            val handler = InAppManager.inAppHandler
            if (handler != null) {
                val remoteConfig = sdkInstance.remoteConfig
                if (remoteConfig.moduleStatus.isInAppEnabled && remoteConfig.isAppEnabled && handler != null) {
                    val controller = InAppInstanceProvider.getController(sdkInstance)
                    val controllerInstance = controller.sdkInstance
                    try {
                        controllerInstance.logger.log { "handlePushToInApp() : " }
                        PushNotificationHandler(controllerInstance, 9).showPushToInApp(context, bundle)
                    } catch (t: Throwable) {
                        controllerInstance.logger.log(1, t) { "handlePushToInApp() : " }
                    }
                }
            }
        }
    }

    /**
     * Parses the in-app meta, calls InAppModuleManager.setInAppEnabled(false), then branches on
     * the test version. Version 1 schedules the delayed display, but only for test campaigns.
     * Version 2 needs moe_cid_attr JSON and queues a test session start. Any other version does
     * nothing after the setInAppEnabled call. Errors are logged.
     */
    fun showPushToInApp(context: Context, bundle: Bundle) {
        try {
            sdkInstance.logger.log { "showPushToInApp() : " }
            CoreUtils.logBundle(sdkInstance.logger, "InApp_8.7.1_PushToInAppHandler", bundle)
            val nortaVanMeta = parseNortaVanMeta(bundle) ?: return
            sdkInstance.logger.log { "showPushToInApp() : $nortaVanMeta" }
            InAppModuleManager.setInAppEnabled(false)
            val version = nortaVanMeta.nortaVanVersion
            // The version is compared as a string, so "1" matches but a value such as "1.0" falls
            // through to nothing.
            if (version == "1") {
                if (nortaVanMeta.isTestCampaign) {
                    scheduleNortaVanDisplay(context, nortaVanMeta)
                }
            } else if (version == "2") {
                val attributes = bundle.getString("moe_cid_attr")
                if (attributes == null) {
                    sdkInstance.logger.log { "showPushToInApp() : Campaign attributes missing" }
                    return
                }
                // A malformed moe_cid_attr string throws JSONException, which the catch below
                // logs.
                val attributesJson = JSONObject(attributes)
                sdkInstance.taskHandler.execute(
                    RenderEvent(
                        "TEST_IN_APP_SESSION_START_TASK", true,
                        DeferredTaskRunnable(sdkInstance, context, nortaVanMeta, attributesJson, 1)
                    )
                )
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "showPushToInApp() : " }
        }
    }

    /**
     * Marks the activity intent's extras as a re-notification. Then, for a delay of 0 to 25 hours
     * inclusive, it schedules a broadcast to the push receiver that shows the notification again
     * at the current time plus those hours. A value outside that range sets the flags but
     * schedules nothing.
     */
    fun snoozeAction(activity: FragmentActivity, action: Action) {
        if (action !is SnoozeAction) {
            sdkInstance.logger.log(1) { "snoozeAction() : Not a valid snooze action" }
            return
        }
        val intent = activity.intent ?: return
        val extras = intent.extras ?: return
        // moe_re_notify is set on the activity's own extras before they are copied, so the
        // scheduled copy carries it and isDuplicateNotification does not reject the campaign as
        // already shown.
        extras.putBoolean("moe_re_notify", true)
        extras.putString("moe_n_r_s", "moe_source_r_l_s")
        sdkInstance.logger.log { "snoozeAction() : Action: $action" }
        val applicationContext = activity.applicationContext
        val hours = action.hoursAfterClick
        // Example: hoursAfterClick 2 at 14:30 fires at 16:30. A value of 26 or -1 schedules
        // nothing.
        if (hours >= 0 && hours <= 25) {
            val receiverIntent = Intent(applicationContext, MoEPushReceiver::class.java)
            val payload = CoreUtils.copyBundle(extras)
            // The tapped button's action id and action list are removed from the copy, so the
            // re-delivered bundle no longer carries them.
            payload.remove("moe_action_id")
            payload.remove("moe_action")
            receiverIntent.putExtras(payload)
            receiverIntent.action = "MOE_ACTION_SHOW_NOTIFICATION"
            // The request code comes from the current time truncated to Int, so snoozes made at
            // different moments get separate PendingIntents instead of replacing each other.
            val pendingIntent = CoreUtils.getPendingIntentBroadcast(
                activity.applicationContext,
                System.currentTimeMillis().toInt(),
                receiverIntent
            )
            // Calendar.add on HOUR_OF_DAY rolls over into the next day when needed; for example,
            // 22:00 plus 5 hours gives 03:00 the next day.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.HOUR_OF_DAY, hours)
            val alarmManager = applicationContext.getSystemService("alarm") as AlarmManager
            // RTC_WAKEUP wakes the device at that wall-clock time. Since API 19, set is inexact,
            // so the system may deliver the alarm somewhat later.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
        }
    }

    /**
     * Needs a non-blank trackType and name, otherwise nothing happens. An event is queued with its
     * value under valueOf (left out when blank). A user attribute needs a non-null value and is
     * set through AttributeUtils. Any other type is logged and ignored.
     */
    fun trackAction(context: Context, action: Action) {
        if (action !is TrackAction) {
            sdkInstance.logger.log(1) { "trackAction() : Not a valid track action" }
            return
        }
        sdkInstance.logger.log { "trackAction() : Action: $action" }
        val trackType = action.trackType
        if (!trackType.isBlank()) {
            val name = action.name
            if (!name.isBlank()) {
                val isEvent = trackType == "event"
                val instanceMeta = sdkInstance.instanceMeta
                val value = action.value
                if (isEvent) {
                    val properties = InAppCampaign()
                    if (value != null && !value.isBlank()) {
                        properties.addAttribute(value, "valueOf")
                    }
                    val appId = instanceMeta.instanceId
                    // The instance is looked up again in the registry by app id. If the registry
                    // has none, the event is dropped without a log.
                    val instance = SdkRegistry.getInstanceForAppId(appId)
                    if (instance != null) {
                        val job = RenderEvent("TRACK_EVENT", false, DeferredTaskRunnable(instance, context, name, properties, 6))
                        instance.taskHandler.submit(job)
                    }
                } else if (trackType == "userAttribute") {
                    // A null value for a user attribute returns silently, but an empty string is
                    // still set.
                    if (value == null) {
                        return
                    }
                    AttributeUtils.setUserAttribute(context, name, value, instanceMeta.instanceId)
                } else {
                    sdkInstance.logger.log { "trackAction() : Not a valid track type" }
                }
            }
        }
    }

    /**
     * Writes the logout data point straight into the repository instead of through the event task,
     * so it is stored synchronously before logout goes on to batch, sync and clear data. Forced
     * logouts carry type=forced. An unregistered user or a disabled SDK writes nothing.
     */
    fun trackLogoutEvent(context: Context, isForcedLogout: Boolean) {
        try {
            if (!CoreUtils.isUserRegistered(context, sdkInstance) || !CoreUtils.isSdkEnabled(context, sdkInstance)) {
                sdkInstance.logger.log { "trackLogoutEvent() : SDK disabled or user not registered" }
                return
            }
            val properties = InAppCampaign()
            if (isForcedLogout) {
                properties.addAttribute("forced", "type")
            }
            properties.trackInApp = false
            val event = Event("MOE_LOGOUT", properties.buildPayload())
            val repository = SdkFactory.getRepositoryForInstance(context, sdkInstance)
            val time = event.time
            val dataPoint = event.dataPoint
            repository.addDataPoint(DataPoint(dataPoint, -1L, time))
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "trackLogoutEvent() : " }
        }
    }

    /**
     * Tracks the notification permission state when the last tracked time is old enough. Failures
     * are logged and not passed to the caller.
     */
    fun trackPermissionIfRequired(context: Context) {
        try {
            sdkInstance.logger.log { "trackPermissionIfRequired() : " }
            // The stored time defaults to 0, so the first call always tracks. Example: tracked at
            // 1,000,000, it tracks again only once the current time passes 87,400,000.
            val trackedTime = SdkFactory.getRepositoryForInstance(context, sdkInstance)
                .localRepository.dataAccessor.preference.getLong("notification_permission_tracked_time", 0L)
            sdkInstance.logger.log { "trackPermissionIfRequired() : Last tracked time: $trackedTime" }
            // The permission state is tracked at most once a day.
            if (trackedTime + 86400000 < System.currentTimeMillis()) {
                sdkInstance.logger.log { "trackPermissionIfRequired() : Tracking permission state" }
                AttributeUtils.trackPermissionState(context, sdkInstance, false)
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "trackPermissionIfRequired() : " }
        }
    }

    /**
     * Queues an allowed or blocked permission event, chosen by isGranted, with the OS release and
     * the source as properties. The event goes through the registry instance for this app id and
     * is dropped if there is none. Failures are logged through the static Logger, not the instance
     * logger.
     */
    fun trackPermissionEvent(context: Context, isGranted: Boolean, source: String, extras: Bundle?) {
        try {
            sdkInstance.logger.log { "trackPermissionEvent() : " }
            val eventName = if (isGranted) "MOE_PUSH_PERMISSION_STATE_ALLOWED" else "MOE_PUSH_PERMISSION_STATE_BLOCKED"
            sdkInstance.logger.log { "trackPermissionEvent() : Event: $eventName" }
            sdkInstance.logger.log { "trackPermissionEvent() : Building properties" }
            val properties = InAppCampaign()
            properties.addAttribute(Build.VERSION.RELEASE, "os_version")
            properties.addAttribute(source, "source")
            // Extras are copied as properties for every source except settings, so the settings
            // check in updateNotificationPermission sends only the two base properties. Each extra
            // keeps its original key, and a key named os_version or source would replace the base
            // value.
            if (source != "settings" && extras != null) {
                val keys = extras.keySet()
                if (keys != null) {
                    for (key in keys) {
                        properties.addAttribute(extras.get(key), key)
                    }
                }
            }
            val appId = sdkInstance.instanceMeta.instanceId
            val instance = SdkRegistry.getInstanceForAppId(appId)
            if (instance != null) {
                instance.taskHandler.submit(
                    RenderEvent("TRACK_EVENT", false, DeferredTaskRunnable(instance, context, eventName, properties, 6))
                )
            }
        } catch (t: Throwable) {
            Logger.print(1, t) { "trackPermissionEvent() : " }
        }
    }

    /**
     * Sends an activity-start event once for each activity declared in the app's package that is
     * not in the saved sent list and not opted out, then overwrites the saved list with the full
     * current set. Example: declared {A, B, C}, saved {A} and opted-out {C} send only B, and the
     * saved list becomes {A, B, C}, so C is not considered again even if it later leaves the
     * opt-out list.
     */
    fun trackActivities(context: Context) {
        sdkInstance.logger.log { "trackActivities() : " }
        var activityNames: Iterable<String> = emptyList()
        try {
            // GET_ACTIVITIES makes packageInfo.activities filled in. Android 13 (TIRAMISU) and
            // later take the flags as a PackageInfoFlags object, older versions as an int.
            val packageManager = context.createPackageContext(context.packageName, 0).packageManager
            val packageName = context.packageName
            val packageInfo: PackageInfo
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_ACTIVITIES.toLong()))
            } else {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            }
            val activities = packageInfo.activities
            if (activities != null) {
                val names = ArrayList<String>(activities.size)
                for (info in activities) {
                    names.add(info.name)
                }
                activityNames = names
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "trackActivities() : " }
        }
        // If the package lookup failed, activitySet is empty, so nothing is sent and the saved
        // list is replaced with an empty set. Every activity then counts as new on the next
        // successful run.
        val activitySet = activityNames.toSet()
        val sentActivities = SdkFactory.getRepositoryForInstance(context, sdkInstance)
            .localRepository.dataAccessor.preference.getSentActivityList()
        for (activityName in activitySet) {
            if (sentActivities.contains(activityName)) {
                continue
            }
            val optedOutActivityNames = sdkInstance.initConfig.trackingOptOut.optedOutActivityNames
            // An empty opt-out set lets every activity through; otherwise only names missing from
            // it are sent.
            if (optedOutActivityNames.isEmpty() || !optedOutActivityNames.contains(activityName)) {
                val properties = InAppCampaign()
                properties.addAttribute(activityName, "ACTIVITY_NAME")
                properties.trackInApp = false
                val appId = sdkInstance.instanceMeta.instanceId
                // When no registry instance is found, the activity is skipped, but it is still
                // written to the saved list below and so is not retried.
                val instance = SdkRegistry.getInstanceForAppId(appId) ?: continue
                val job = RenderEvent(
                    "TRACK_EVENT", false,
                    DeferredTaskRunnable(instance, context, "EVENT_ACTION_ACTIVITY_START", properties, 6)
                )
                instance.taskHandler.submit(job)
            }
        }
        // The whole current set is stored, including opted-out and skipped names, not only the
        // activities whose events were sent.
        SdkFactory.getRepositoryForInstance(context, sdkInstance)
            .localRepository.dataAccessor.preference.putStringSet("sent_activity_list", activitySet)
    }

    /**
     * Validates and records one user attribute. It stops on disabled tracking, a blank name, an
     * unsupported value type, a blocked name, an invalid array or an event larger than the size
     * limit. Timestamp and location attributes take a separate event path, and the unique-id
     * attribute is checked against a blocked-id pattern and sent to setUniqueId. Other attributes
     * go through trackAttributeIfRequired, and CoreNotifier is told only when that method actually
     * writes.
     */
    fun trackUserAttribute(context: Context, userAttribute: Attribute) {
        try {
            var attribute = userAttribute
            sdkInstance.logger.log(4, logData = { userAttribute }) { "trackUserAttribute() : " }
            if (!AttributeUtils.isDataTrackingEnabled(context, sdkInstance)) {
                sdkInstance.logger.log(2) { "trackUserAttribute() : Data tracking disabled" }
                return
            }
            if (attribute.name.isBlank()) {
                sdkInstance.logger.log(2) { "trackUserAttribute() : Attribute name is blank" }
                return
            }
            val attributeValue = attribute.value
            // Accepted value types are String, Int, Long, Double, Float, Boolean, Date,
            // GeoLocation, Location, arrays that AttributeUtils recognises, JSONArray and
            // JSONObject. Anything else is dropped with a warning.
            if (attributeValue !is String && attributeValue !is Int && attributeValue !is Long &&
                attributeValue !is Double && attributeValue !is Float && attributeValue !is Boolean &&
                attributeValue !is Date && attributeValue !is GeoLocation && attributeValue !is Location &&
                !AttributeUtils.isArrayType(attributeValue) && attributeValue !is JSONArray &&
                attributeValue !is JSONObject
            ) {
                sdkInstance.logger.log(2) { "trackUserAttribute() : Unsupported attribute value: $attribute" }
                return
            }
            // Object arrays and primitive arrays become JSONArray, and existing JSONArray or
            // JSONObject values are passed through the CoreUtils sanitisers. Other values are left
            // as they are.
            if (attribute.value is Array<*>) {
                sdkInstance.logger.log { "trackUserAttribute() : Converting array to JSONArray" }
                val arrayValue = attribute.value as Array<*>
                attribute = attribute.copy(value = JSONArray(arrayValue.toList()))
            } else if (AttributeUtils.isPrimitiveArray(attribute.value)) {
                attribute = attribute.copy(value = JSONArray(attribute.value))
            } else {
                val current = attribute
                if (current.value is JSONArray) {
                    attribute = current.copy(value = CoreUtils.sanitizeArray(current.value as JSONArray))
                } else if (current.value is JSONObject) {
                    attribute = current.copy(value = CoreUtils.sanitizeObject(current.value as JSONObject))
                }
            }
            val validator = DataValidator(0)
            val blockedAttributes = sdkInstance.remoteConfig.dataTracking.blockedUserAttributes
            // The block list is checked after normalisation and matches the exact attribute name.
            if (blockedAttributes.contains(attribute.name)) {
                sdkInstance.logger.log(2) { "trackUserAttribute() : Attribute is blocked: $attribute" }
                return
            }
            // Timestamp and location attributes skip the array, size and repeat checks and are
            // written straight away. Because they bypass trackAttributeIfRequired, they are
            // neither suppressed by the cache nor saved to the repository.
            if (attribute.attributeType == AttributeType.TIMESTAMP || attribute.attributeType == AttributeType.LOCATION) {
                sdkInstance.logger.log { "trackUserAttribute() : Tracking timestamp or location attribute" }
                writeEventAndSync(context, createSpecialAttributeEvent(attribute))
                return
            }
            if ((AttributeUtils.isArrayType(attribute.value) || attribute.value is JSONArray) &&
                DataValidator.isArrayInvalid(attribute)
            ) {
                sdkInstance.logger.log(2) { "trackUserAttribute() : Invalid array attribute" }
                return
            }
            val attributeJson = JSONObject()
            attributeJson.put(attribute.name, attribute.value)
            val event = Event("EVENT_ACTION_USER_ATTRIBUTE", attributeJson)
            // The size is measured on the whole event data point, not only the value. Above
            // 199,680 the attribute is dropped with a warning.
            val size = AttributeUtils.getByteSize(event.dataPoint)
            if (size > 199680) {
                sdkInstance.logger.log(2) { "trackUserAttribute() : Attribute size $size exceeds limit: $attribute" }
                return
            }
            val name = attribute.name
            // The entity stores the value's string form together with its detected data type;
            // trackAttributeIfRequired compares both of these with the saved copy.
            val value = attribute.value.toString()
            val currentTime = System.currentTimeMillis()
            val dataType = AttributeUtils.getDataType(attribute.value).toString()
            val attributeEntity = AttributeEntity(currentTime, name, value, dataType)
            sdkInstance.logger.log { "trackUserAttribute() : Attribute: $attribute" }
            val repository = SdkFactory.getRepositoryForInstance(context, sdkInstance)
            val savedAttribute = repository.localRepository.getAttributeByName(name)
            // The unique id returns here in both outcomes, so CoreNotifier.trackAttribute is never
            // called for it.
            if (name == "USER_ATTRIBUTE_UNIQUE_ID") {
                if (!validator.isValidUniqueId(sdkInstance.remoteConfig.dataTracking.blockedUniqueIdRegex, value)) {
                    sdkInstance.logger.log(2) { "trackUserAttribute() : Unique id is blocked: $attributeEntity" }
                    return
                }
                setUniqueId(event, attributeEntity, savedAttribute, context)
                return
            }
            sdkInstance.logger.log { "trackUserAttribute() : Saved attribute: $savedAttribute" }
            if (trackAttributeIfRequired(event, attributeEntity, savedAttribute, context)) {
                CoreNotifier.trackAttribute(sdkInstance, attribute)
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "trackUserAttribute() : " }
        }
    }

    /**
     * Returns parsed batch meta with a blank or missing batch id replaced by a new request id, and
     * a blank or missing request time replaced by the current ISO time. When the batch has no meta
     * at all, a new BatchMeta with null dev preferences and batch number -1 is built from the
     * current cache integrations.
     */
    fun buildBatchMeta(batchJson: JSONObject): BatchMeta {
        var batchMeta = parseBatchMeta(batchJson)
        if (batchMeta == null) {
            val requestId = CoreUtils.getRequestId()
            val requestTime = CoreUtils.currentIsoTime()
            val integrations = SdkFactory.getSdkCache(sdkInstance).integrations
            batchMeta = BatchMeta(null, requestId, requestTime, integrations, -1L, 0)
        }
        // The gaps are filled after parsing, so a batch whose meta has bid "" keeps its parsed
        // request time and gets only a new id.
        val batchId = batchMeta.batchId
        if (batchId == null || batchId.isBlank()) {
            batchMeta.batchId = CoreUtils.getRequestId()
        }
        val requestTime = batchMeta.requestTime
        if (requestTime == null || requestTime.isBlank()) {
            batchMeta.requestTime = CoreUtils.currentIsoTime()
        }
        return batchMeta
    }

    /**
     * Skips an attribute identical to the saved copy (same name, value and data type) when the new
     * time is still within userAttributeCacheTime of the saved time. Otherwise it writes the
     * event, saves the attribute and returns true.
     */
    fun trackAttributeIfRequired(
        event: Event,
        attribute: AttributeEntity,
        savedAttribute: AttributeEntity?,
        context: Context
    ): Boolean {
        val dataTracking = sdkInstance.remoteConfig.dataTracking
        val name = attribute.name
        // Example: cache time 3,600,000, saved at 10,000,000, new at 12,000,000 with the same
        // value gives 13,600,000 ≥ 12,000,000, so it is skipped. At 14,000,000 it is sent again,
        // and a changed value is sent at once.
        if (savedAttribute != null && name == savedAttribute.name && attribute.value == savedAttribute.value &&
            attribute.dataType == savedAttribute.dataType &&
            savedAttribute.lastTrackedTime + dataTracking.userAttributeCacheTime >= attribute.lastTrackedTime
        ) {
            sdkInstance.logger.log { "trackAttributeIfRequired() : Attribute already tracked" }
            return false
        }
        // The event is written before the attribute is saved. If saving throws, the event has
        // still gone out, and the next identical call finds no matching saved copy and writes
        // again.
        writeEventAndSync(context, event)
        sdkInstance.logger.log { "trackAttributeIfRequired() : Saving attribute: $attribute" }
        val repository = SdkFactory.getRepositoryForInstance(context, sdkInstance)
        // The unique id is stored through storeUniqueId, not through the general
        // addOrUpdateAttribute.
        if (name == "USER_ATTRIBUTE_UNIQUE_ID") {
            sdkInstance.logger.log { "trackAttributeIfRequired() : Saving unique id" }
            repository.storeUniqueId(attribute)
        } else {
            repository.localRepository.addOrUpdateAttribute(attribute)
        }
        return true
    }

    /**
     * A blank number is ignored silently, a number that fails DataHelper's validation is logged,
     * and a valid number is passed with the activity to DataHelper.dialNumber.
     */
    fun callAction(activity: FragmentActivity, action: Action) {
        if (action !is CallAction) {
            sdkInstance.logger.log(1) { "callAction() : Not a valid call action" }
            return
        }
        sdkInstance.logger.log { "callAction() : Action: $action" }
        val phoneNumber = action.phoneNumber
        if (phoneNumber.isBlank()) {
            return
        }
        if (!DataHelper.isPhoneNumberValid(phoneNumber)) {
            sdkInstance.logger.log(1) { "callAction() : Not a valid phone number" }
            return
        }
        DataHelper.dialNumber(activity, phoneNumber)
    }

    /**
     * Brings the saved advertising id and limit-ad-tracking flag in line with the current values,
     * but only when ad-id tracking is enabled and AdIdHelper returns info. A changed non-blank id
     * is sent as a user attribute and saved, and so is a changed flag. The two checks are
     * independent: a blank id skips only the id part, not the flag.
     */
    fun updateAdvertisingId(context: Context) {
        try {
            val repository = SdkFactory.getRepositoryForInstance(context, sdkInstance)
            val localRepository = repository.localRepository
            if (!localRepository.getDeviceIdentifierTrackingState().isAdIdTrackingEnabled) {
                return
            }
            val savedAdvertisingId = localRepository.getGaid()
            val savedLimitAdTracking = localRepository.dataAccessor.preference.getInt("PREF_KEY_MOE_ISLAT", 0)
            val adInfo = AdIdHelper.getAdvertisingInfo(context) ?: return
            val advertisingId = adInfo.id
            val isBlank = advertisingId.isBlank()
            val instanceMeta = sdkInstance.instanceMeta
            if (!isBlank) {
                if (advertisingId != savedAdvertisingId) {
                    AttributeUtils.setUserAttribute(context, "MOE_GAID", advertisingId, instanceMeta.instanceId)
                    repository.localRepository.dataAccessor.preference.putString("PREF_KEY_MOE_GAID", advertisingId)
                }
            }
            val limitAdTracking = adInfo.limitAdTrackingState
            // The saved flag defaults to 0. Example: saved 0 and current 1 sends "1" and saves 1;
            // saved 1 and current 1 does nothing; and a first-ever current value of 0 is never
            // sent.
            if (limitAdTracking == savedLimitAdTracking) {
                return
            }
            AttributeUtils.setUserAttribute(context, "MOE_ISLAT", limitAdTracking.toString(), instanceMeta.instanceId)
            repository.localRepository.dataAccessor.preference.putInt("PREF_KEY_MOE_ISLAT", limitAdTracking)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "updateAdvertisingId() : " }
        }
    }

    /**
     * True only when the app is enabled in remote config, storage and API calls are enabled, the
     * SDK is enabled and the user is registered. The checks stop at the first failure in that
     * order.
     */
    fun canProcess(context: Context): Boolean {
        sdkInstance.logger.log { "canProcess() : " }
        sdkInstance.logger.log { "canProcess() : Checking SDK state" }
        val isAppEnabled = sdkInstance.remoteConfig.isAppEnabled
        var canProcess = false
        if (!isAppEnabled) {
            sdkInstance.logger.log { "canProcess() : App is disabled" }
        } else if (CoreUtils.isStorageAndApiEnabled(sdkInstance) && CoreUtils.isSdkEnabled(context, sdkInstance)) {
            canProcess = CoreUtils.isUserRegistered(context, sdkInstance)
            sdkInstance.logger.log { "canProcess() : $canProcess" }
        } else {
            sdkInstance.logger.log { "canProcess() : SDK disabled" }
            sdkInstance.logger.log { "canProcess() : Storage or API calls disabled" }
        }
        return canProcess
    }

    /**
     * Writes meta back into the batch JSON and replaces any existing meta with bid and
     * request_time from buildBatchMeta. dev_pref is written only when the parsed preferences had
     * the e_t_p key, and then with e_t_p set to false. The batch number and integrations are not
     * written.
     */
    fun addBatchMeta(batchJson: JSONObject) {
        val batchMeta = buildBatchMeta(batchJson)
        val metaJson = JSONObject()
        metaJson.put("bid", batchMeta.batchId)
        metaJson.put("request_time", batchMeta.requestTime)
        val devPreferences = batchMeta.devPreferences
        if (devPreferences != null) {
            val devPrefJson = JSONObject()
            if (devPreferences.hasEventTrackingPreference) {
                devPrefJson.put("e_t_p", false)
            }
            if (devPrefJson.length() > 0) {
                metaJson.put("dev_pref", devPrefJson)
            }
        }
        batchJson.put("meta", metaJson)
    }

    /**
     * Reads the current notification permission and reports it to updatePermissionState with
     * source "settings". When permission is granted, it also makes sure the shared PayloadHelper
     * exists and creates the default notification channel. Failures are logged.
     */
    fun updateNotificationPermission(context: Context, forceTrack: Boolean) {
        try {
            val hasPermission = CoreUtils.hasNotificationPermission(context)
            sdkInstance.logger.log { "updateNotificationPermission() : Has permission: $hasPermission" }
            // forceTrack is passed on as shouldForceTrack, but updatePermissionState still tracks
            // only when the state differs from the saved one.
            updatePermissionState(context, hasPermission, "settings", shouldForceTrack = forceTrack)
            if (hasPermission) {
                if (PayloadHelper.instance == null) {
                    synchronized(PayloadHelper::class.java) {
                        val instance = PayloadHelper.instance
                        PayloadHelper.instance = instance ?: PayloadHelper(0)
                    }
                }
                PushHelper.createDefaultChannel(context)
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "updateNotificationPermission() : " }
        }
    }

    /**
     * Leaves a batch untouched when its meta already has both a non-blank batch id and a non-blank
     * request time. Otherwise it rebuilds the meta into the payload in place and saves the batch.
     * Errors are logged.
     */
    fun updateBatchMetaIfRequired(context: Context, batch: Batch) {
        try {
            val payload = batch.payload
            val batchMeta = parseBatchMeta(payload)
            if (batchMeta != null) {
                val batchId = batchMeta.batchId
                if (batchId != null && !batchId.isBlank()) {
                    val requestTime = batchMeta.requestTime
                    if (requestTime != null && !requestTime.isBlank()) {
                        sdkInstance.logger.log { "updateBatchMetaIfRequired() : Batch meta already present" }
                        return
                    }
                }
            }
            sdkInstance.logger.log { "updateBatchMetaIfRequired() : Adding batch meta" }
            val repository = SdkFactory.getRepositoryForInstance(context, sdkInstance)
            addBatchMeta(payload)
            batch.payload = payload
            // A batch with id -1 gets the new meta only in memory; only batches with any other id
            // are written back to the repository.
            if (batch.id != -1L) {
                repository.updateBatch(batch)
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "updateBatchMetaIfRequired() : " }
        }
    }

    /**
     * Queues the sync on the task handler and returns at once; the sync type travels with the
     * SdkTask.
     */
    fun scheduleDataSync(context: Context, syncType: SyncType) {
        sdkInstance.taskHandler.submitRunnable(SdkTask(this, context, 23, syncType))
    }

    /**
     * Stores the opt-out flag only when storage, API calls and the SDK are all enabled. Otherwise
     * the request is logged and dropped, not kept for later.
     */
    fun updateDataTrackingOptOut(context: Context, optOut: Boolean) {
        if (CoreUtils.isStorageAndApiEnabled(sdkInstance) && CoreUtils.isSdkEnabled(context, sdkInstance)) {
            SdkFactory.getRepositoryForInstance(context, sdkInstance)
                .localRepository.dataAccessor.preference.putBoolean("data_tracking_opt_out", optOut)
            return
        }
        sdkInstance.logger.log { "updateDataTrackingOptOut() : Storage or API calls disabled" }
    }

    /**
     * After making sure the shared PayloadHelper exists, it passes the action's custom payload to
     * this instance's push message listener. Any other action type is logged and ignored.
     */
    fun customAction(context: Context, action: Action) {
        if (action !is CustomAction) {
            sdkInstance.logger.log(1) { "customAction() : Not a valid custom action" }
            return
        }
        sdkInstance.logger.log { "customAction() : Action: $action" }
        if (PayloadHelper.instance == null) {
            synchronized(PayloadHelper::class.java) {
                val instance = PayloadHelper.instance
                PayloadHelper.instance = instance ?: PayloadHelper(0)
            }
        }
        PushInstanceProvider.getCacheForInstance(sdkInstance).messageListener.handleCustomAction(context, action.customPayload)
    }

    /**
     * Resets the tracking config when the stored dev preferences have hasEventTrackingPreference
     * set, then queues an OTHER data sync when the user is not registered. The two steps are
     * independent, so either, both or neither may run.
     */
    fun syncIfRequired(context: Context) {
        val devPreferences = SdkFactory.getRepositoryForInstance(context, sdkInstance)
            .localRepository.getDevPreferences()
        val handler = PushNotificationHandler(sdkInstance, 15)
        if (devPreferences.hasEventTrackingPreference) {
            handler.resetTrackingConfig(context)
        }
        if (!CoreUtils.isUserRegistered(context, sdkInstance)) {
            sdkInstance.logger.log { "syncIfRequired() : User not registered, syncing data" }
            handler.scheduleDataSync(context, SyncType.OTHER)
        }
    }

    /**
     * Does nothing if the stored status is already disabled. Otherwise it stores a disabled
     * status, either at once or through the task handler, and then queues an OTHER data sync.
     * Failures are logged.
     */
    fun disableSdk(context: Context, shouldProcessAsync: Boolean) {
        try {
            sdkInstance.logger.log { "disableSdk() : async: $shouldProcessAsync" }
            if (!SdkFactory.getRepositoryForInstance(context, sdkInstance)
                    .localRepository.getSdkStatus().isEnabled
            ) {
                sdkInstance.logger.log { "disableSdk() : SDK already disabled" }
                return
            }
            updateSdkStatus(context, SdkStatus(false), shouldProcessAsync)
            scheduleDataSync(context, SyncType.OTHER)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "disableSdk() : " }
        }
    }

    /**
     * In async mode the status is handed to an SdkTask on the task handler and the method returns.
     * In sync mode it writes the status JSON to the feature_status preference. When enabling with
     * periodic sync configured and the SDK reported as enabled, it starts the sync manager and its
     * retry schedule, but only while the app is in the foreground and sync is not already running.
     */
    fun updateSdkStatus(context: Context, status: SdkStatus, shouldProcessAsync: Boolean) {
        sdkInstance.logger.log { "updateSdkStatus() : status: $status, async: $shouldProcessAsync" }
        if (shouldProcessAsync) {
            val task = SdkTask(this, context, 24, status)
            sdkInstance.taskHandler.submitRunnable(task)
        } else {
            val preference = SdkFactory.getRepositoryForInstance(context, sdkInstance)
                .localRepository.dataAccessor.preference
            val statusJson = JSONObject()
            try {
                statusJson.put("isSdkEnabled", status.isEnabled)
            } catch (e: Exception) {
                Logger.print(1, e) { "updateSdkStatus() : " }
            }
            // Example: SdkStatus(true) stores the string {"isSdkEnabled":true} under
            // feature_status.
            val statusString = statusJson.toString()
            preference.putString("feature_status", statusString)
            val syncManager = SdkFactory.getDataSyncManager(context, sdkInstance)
            val isEnabled = status.isEnabled
            val syncInstance = syncManager.sdkInstance
            if (isEnabled && syncInstance.initConfig.dataSync.periodicSync.isEnabled &&
                CoreUtils.isSdkEnabled(syncManager.context, syncInstance)
            ) {
                syncInstance.logger.log(4) { "updateSdkStatus() : Scheduling periodic sync" }
                if (SdkStarter.isAppInForeground && !syncManager.syncState.value) {
                    syncManager.start()
                    syncManager.scheduleRetry()
                }
            } else {
                syncInstance.logger.log(2) { "updateSdkStatus() : Periodic sync not scheduled" }
            }
        }
    }

    /**
     * Cancels the notification that held the button: the fixed notification id with its tag.
     */
    fun dismissAction(context: Context, action: Action) {
        if (action !is DismissAction) {
            sdkInstance.logger.log(1) { "dismissAction() : Not a valid dismiss action" }
            return
        }
        sdkInstance.logger.log { "dismissAction() : Action: $action" }
        val manager = context.getSystemService("notification") as NotificationManager
        manager.cancel(action.notificationTag, PushUtils.NOTIFICATION_ID)
    }

    /**
     * Replaces the in-memory opt-out config with TrackingOptOutConfig(false,
     * ActivityTrackingConfig()) and queues a TrackingResetTask. The new config is set on
     * sdkInstance.initConfig, so every later reader of it sees the change, including
     * trackActivities' opt-out check.
     */
    fun resetTrackingConfig(context: Context) {
        sdkInstance.logger.log { "resetTrackingConfig() : " }
        val config = sdkInstance.initConfig
        config.trackingOptOut = TrackingOptOutConfig(false, ActivityTrackingConfig())
        sdkInstance.taskHandler.submitRunnable(TrackingResetTask(context, this, 0))
    }

    /**
     * Does nothing if the stored status is already enabled. Otherwise it refreshes the session
     * while the app is in the foreground and then stores the enabled status, at once or through
     * the task handler. Unlike disableSdk, it queues no data sync.
     */
    fun enableSdk(context: Context, shouldProcessAsync: Boolean) {
        try {
            sdkInstance.logger.log { "enableSdk() : async: $shouldProcessAsync" }
            if (SdkFactory.getRepositoryForInstance(context, sdkInstance)
                    .localRepository.getSdkStatus().isEnabled
            ) {
                sdkInstance.logger.log { "enableSdk() : SDK already enabled" }
                return
            }
            val sessionHandler = SdkFactory.getSessionHandler(context, sdkInstance)
            sessionHandler.sdkInstance.logger.log { "enableSdk() : Updating session" }
            // The session is refreshed only in the foreground; a background enable only stores the
            // status.
            if (SdkStarter.isAppInForeground) {
                sessionHandler.update(sessionHandler.context, null)
            }
            updateSdkStatus(context, SdkStatus(true), shouldProcessAsync)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "enableSdk() : " }
        }
    }

    /**
     * Matches on the event name first. Attribute conditions are evaluated only when the event
     * carries a non-empty attributes object. Example: a trigger on E with a condition, matched
     * against event E with null attributes, returns true because the condition is skipped. Any
     * exception during evaluation gives false.
     */
    fun isTriggerMatched(triggerNode: CampaignPath, eventName: String, attributes: JSONObject?): Boolean {
        var result = false
        try {
            sdkInstance.logger.log { "isTriggerMatched() : event: $eventName, attributes: $attributes" }
            var isMatched: Boolean
            if (triggerNode.eventName == eventName) {
                isMatched = true
                if (attributes != null && attributes.length() != 0 &&
                    !ConditionEvaluator(attributes, triggerNode.attributeCondition).evaluate()
                ) {
                    isMatched = false
                }
            } else {
                isMatched = false
            }
            sdkInstance.logger.log { "isTriggerMatched() : $isMatched" }
            result = isMatched
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "isTriggerMatched() : " }
        }
        return result
    }

    /**
     * Writes the event, passes it to the in-app event handler, and then, when needed, asks the
     * reports handler for an interaction-data sync.
     */
    fun writeEventAndSync(context: Context, event: Event) {
        AttributeUtils.writeEvent(context, event, sdkInstance)
        InAppInstanceProvider.getEventHandler(context, sdkInstance).onEvent(event)
        // The check is a case-sensitive substring test on the event's data point, so any event
        // whose data point contains that name anywhere starts the sync.
        if (event.dataPoint.contains("USER_ATTRIBUTE_UNIQUE_ID", false)) {
            sdkInstance.logger.log { "writeEventAndSync() : Unique id set, syncing data" }
            SdkFactory.getReportsHandlerForInstance(sdkInstance).syncInteractionData(context, SdkEventType.SET_USER_ATTRIBUTE_UNIQUE_ID)
        }
    }

    fun notifyNotificationClicked(payload: Bundle) {
        sdkInstance.logger.log { "notifyNotificationClicked() : " }
        val messageListener = PushInstanceProvider.getCacheForInstance(sdkInstance).messageListener
        sdkInstance.logger.log { "notifyNotificationClicked() : Notification clicked" }
    }

    /**
     * Builds the user-attribute event by the ordinal of the attribute type. Ordinal 1 takes the
     * timestamp path, ordinal 2 adds the value as it is, and any other ordinal throws
     * IllegalArgumentException. On the timestamp path a Date is added directly, a Long becomes a
     * Date of that many milliseconds, and any other value throws.
     */
    fun createSpecialAttributeEvent(attribute: Attribute): Event {
        sdkInstance.logger.log { "createSpecialAttributeEvent() : $attribute" }
        val ordinal = attribute.attributeType.ordinal
        val name = attribute.name
        val value = attribute.value
        val event: Event
        if (ordinal != 1) {
            if (ordinal != 2) {
                sdkInstance.logger.log(1) { "createSpecialAttributeEvent() : Not a valid attribute type" }
                throw IllegalArgumentException("Not a valid date type")
            }
            val properties = InAppCampaign()
            properties.addAttribute(value, name)
            event = Event("EVENT_ACTION_USER_ATTRIBUTE", properties.buildPayload())
        } else {
            sdkInstance.logger.log { "createSpecialAttributeEvent() : Timestamp attribute" }
            if (value is Date) {
                val properties = InAppCampaign()
                properties.addAttribute(value, name)
                event = Event("EVENT_ACTION_USER_ATTRIBUTE", properties.buildPayload())
            } else {
                if (value !is Long) {
                    sdkInstance.logger.log(1) { "createSpecialAttributeEvent() : Not a valid date type" }
                    throw IllegalArgumentException("Not a valid date type")
                }
                val properties = InAppCampaign()
                val longValue = value.toLong()
                // A Long timestamp bypasses addAttribute and is written straight into the
                // properties map, and only when the name is non-blank. For example, 86,400,000
                // becomes the Date one day after the epoch.
                if (!name.isBlank()) {
                    (properties.data as LinkedHashMap<String, Any>).put(name, Date(longValue))
                }
                event = Event("EVENT_ACTION_USER_ATTRIBUTE", properties.buildPayload())
            }
        }
        return event
    }

    /**
     * moe_inapp takes precedence: its JSON supplies cid, isTest (default false),
     * test_inapp_version (default "1") and timeDelay (default 5 seconds). With only moe_inapp_cid,
     * the campaign is treated as a test at version "1" with a 5-second delay. Neither key, or a
     * null string, returns null, and malformed JSON or a missing cid throws JSONException.
     */
    internal fun parseNortaVanMeta(bundle: Bundle): NortaVanCampaignData? {
        val hasInApp = bundle.containsKey("moe_inapp")
        var nortaVanMeta: NortaVanCampaignData? = null
        if (hasInApp) {
            sdkInstance.logger.log { "parseNortaVanMeta() : Parsing in-app payload" }
            val inApp = bundle.getString("moe_inapp") ?: return null
            val inAppJson = JSONObject(inApp)
            val campaignId = inAppJson.getString("cid") ?: return null
            val isTest = inAppJson.optBoolean("isTest", false)
            val version = inAppJson.optString("test_inapp_version", "1")
            val timeDelay = inAppJson.optLong("timeDelay", 5L)
            nortaVanMeta = NortaVanCampaignData(campaignId, isTest, timeDelay, version)
        } else if (bundle.containsKey("moe_inapp_cid")) {
            sdkInstance.logger.log { "parseNortaVanMeta() : Parsing campaign id" }
            val campaignId = bundle.getString("moe_inapp_cid") ?: return null
            nortaVanMeta = NortaVanCampaignData(campaignId, true, 5L, "1")
        }
        return nortaVanMeta
    }

    /**
     * Builds a traffic source from launch extras. Each UTM field takes the first key in its
     * UtmParams list that is present, and the source URL stays null. Every additional identifier
     * from remote config that is present as a String is copied into the extra map. A null key set
     * gives an all-null source with an empty map.
     */
    fun getTrafficSourceFromExtras(extras: Bundle): TrafficSource {
        val keys = extras.keySet()
        if (keys == null) {
            return TrafficSource(null, null, null, null, null, null, null, emptyMap())
        }
        val source = findBundleValue(extras, keys, UtmParams.sourceKeys)
        val medium = findBundleValue(extras, keys, UtmParams.mediumKeys)
        val campaignName = findBundleValue(extras, keys, UtmParams.campaignKeys)
        val campaignId = findBundleValue(extras, keys, UtmParams.idKeys)
        val content = findBundleValue(extras, keys, UtmParams.contentKeys)
        val term = findBundleValue(extras, keys, UtmParams.termKeys)
        val extraParams = HashMap<String, String>()
        // Additional identifiers are read even when they are also UTM keys, so one value can
        // appear both in a UTM field and in the extra map.
        for (key in sdkInstance.remoteConfig.analytics.additionalSourceIdentifiers) {
            val value = extras.getString(key)
            if (value != null) {
                extraParams[key] = value
            }
        }
        return TrafficSource(source, medium, campaignName, campaignId, null, content, term, extraParams)
    }

    /**
     * Uses the first matching key per field, in UtmParams order. Unlike the extras variant, it
     * records the whole URI as the source URL. Android throws for opaque URIs when asked for query
     * parameter names.
     */
    fun getTrafficSourceFromUri(uri: Uri): TrafficSource {
        val parameterNames = uri.queryParameterNames
        if (parameterNames == null) {
            return TrafficSource(null, null, null, null, null, null, null, emptyMap())
        }
        val source = findQueryParameter(uri, UtmParams.sourceKeys, parameterNames)
        val medium = findQueryParameter(uri, UtmParams.mediumKeys, parameterNames)
        val campaignName = findQueryParameter(uri, UtmParams.campaignKeys, parameterNames)
        val campaignId = findQueryParameter(uri, UtmParams.idKeys, parameterNames)
        val sourceUrl = uri.toString()
        val content = findQueryParameter(uri, UtmParams.contentKeys, parameterNames)
        val term = findQueryParameter(uri, UtmParams.termKeys, parameterNames)
        val extraParams = HashMap<String, String>()
        // Identifiers missing from the query are left out of the map rather than stored as null.
        for (key in sdkInstance.remoteConfig.analytics.additionalSourceIdentifiers) {
            val queryParameter = uri.getQueryParameter(key)
            if (queryParameter != null) {
                extraParams[key] = queryParameter
            }
        }
        return TrafficSource(source, medium, campaignName, campaignId, sourceUrl, content, term, extraParams)
    }

    /**
     * Runs only for a registered user with the SDK enabled. The logout event is stored, batched
     * and sent for sync before anything is cleared. Listeners are then told logout has started;
     * the session, repository data and the SDK's files are removed; the sync manager shuts down;
     * completion is announced; and a new session, push-token registration and device registration
     * are started. Errors are logged.
     */
    fun logout(context: Context, isForcedLogout: Boolean) {
        try {
            sdkInstance.logger.log { "logout() : Logging out user" }
            if (!CoreUtils.isUserRegistered(context, sdkInstance) || !CoreUtils.isSdkEnabled(context, sdkInstance)) {
                return
            }
            // These steps run before clearData, so the logout event and earlier pending data are
            // already batched and sent for sync when the repository is wiped.
            trackLogoutEvent(context, isForcedLogout)
            SdkFactory.getReportsHandlerForInstance(sdkInstance).batchData(context)
            val syncType = if (isForcedLogout) SdkEventType.FORCE_LOGOUT else SdkEventType.USER_LOGOUT
            sdkInstance.logger.log { "logout() : Syncing data" }
            SdkFactory.getReportsHandlerForInstance(sdkInstance).syncData(syncType, context, SdkStarter.isAppInForeground)
            CoreNotifier.onLogoutStarted(sdkInstance, isForcedLogout)
            SdkFactory.getSessionHandler(context, sdkInstance).deleteUserSession()
            SdkFactory.getRepositoryForInstance(context, sdkInstance).clearData()
            val fileManager = FileManager(context, sdkInstance, 16)
            val baseFolder = File(fileManager.basePath)
            // The file folder is deleted only if it exists and is a directory.
            if (baseFolder.exists() && baseFolder.isDirectory) {
                FileManager.deleteFolder(baseFolder)
            }
            // The sync manager is shut down after data is cleared and before the completion
            // callback.
            SdkFactory.getDataSyncManager(context, sdkInstance).shutdown()
            CoreNotifier.onLogoutCompleted(sdkInstance, isForcedLogout)
            val sessionHandler = SdkFactory.getSessionHandler(context, sdkInstance)
            sessionHandler.sdkInstance.logger.log { "logout() : Updating session" }
            sessionHandler.update(sessionHandler.context, null)
            val fcmHandler = PushManager.fcmHandler
            if (fcmHandler != null) {
                fcmHandler.registerForPushToken(context)
            }
            val registrationHandler =
                SdkFactory.getCoreController(sdkInstance).registrationHandler.value
            val registrationInstance = registrationHandler.sdkInstance
            try {
                // Registration is skipped when one is already in progress. An exception here is
                // logged inside this inner try, so the logout listeners below are still notified.
                if (registrationHandler.isRegistrationInProgress) {
                    registrationInstance.logger.log { "logout() : Registration already in progress" }
                } else {
                    registrationHandler.register(context)
                }
            } catch (t: Throwable) {
                registrationInstance.logger.log(1, t) { "logout() : " }
            }
            // Listeners are notified last, after the new session and registration have been
            // started, and they run later on the main thread.
            notifyLogoutListeners()
            sdkInstance.logger.log { "logout() : Logout complete" }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "logout() : " }
        }
    }

    /**
     * Opens the target described by the NavigationPayload under moe_navAction. richLanding starts
     * the web activity with the URL when a WebView is available. deepLink opens a VIEW intent on
     * the encoded URL with the key-values appended as query parameters. screenName starts the
     * named class, and an unknown class name throws and is logged. A missing payload, type or URL,
     * or an unknown type, only logs.
     */
    fun handleCustomNavigation(bundle: Bundle, activity: FragmentActivity) {
        try {
            val applicationContext = activity.applicationContext
            val navigation = bundle.getParcelable<NavigationPayload>("moe_navAction")
            if (navigation != null) {
                val navigationType = navigation.navigationType
                val keyValue = navigation.keyValue
                val navigationUrl = navigation.navigationUrl
                if (navigationType != null && !navigationType.isBlank() &&
                    navigationUrl != null && !navigationUrl.isBlank()
                ) {
                    sdkInstance.logger.log { "handleCustomNavigation() : Navigation: $navigation" }
                    var intent: Intent? = null
                    when (navigationType) {
                        "richLanding" -> {
                            if (CoreUtils.canShowWebView(activity.applicationContext)) {
                                intent = Intent(activity, MoEActivity::class.java)
                                intent.putExtra("gcm_webUrl", navigationUrl)
                            } else {
                                sdkInstance.logger.log { "handleCustomNavigation() : WebView not available" }
                            }
                        }
                        "deepLink" -> {
                            // Only the deep-link URL is encoded before parsing; the screenName
                            // value is used as a class name exactly as given.
                            val builder = Uri.parse(CoreUtils.encodeUrl(navigationUrl)).buildUpon()
                            if (keyValue != null) {
                                PushUtils.appendQueryParameters(builder, keyValue)
                            }
                            val uri = builder.build()
                            sdkInstance.logger.log { "handleCustomNavigation() : Uri: $uri" }
                            intent = Intent("android.intent.action.VIEW", uri)
                        }
                        "screenName" -> intent = Intent(applicationContext, Class.forName(navigationUrl))
                        else -> sdkInstance.logger.log { "handleCustomNavigation() : Not a supported navigation type" }
                    }
                    if (intent == null) {
                        return
                    }
                    // Key-values are added as extras for every navigation type, so a deep link
                    // receives them both in its query and as intent extras.
                    if (keyValue != null && !keyValue.isEmpty) {
                        intent.putExtras(keyValue)
                    }
                    // As in handleNotificationClick, the back-stack builder puts the target's
                    // parent activities under it; here the builder is created from the application
                    // context.
                    if (sdkInstance.initConfig.push.meta.isBackStackBuilderEnabled) {
                        sdkInstance.logger.log { "handleCustomNavigation() : Building task stack" }
                        val builder = TaskStackBuilder.create(applicationContext)
                        builder.addNextIntentWithParentStack(intent).startActivities()
                        return
                    }
                    activity.startActivity(intent)
                    return
                }
            }
            sdkInstance.logger.log { "handleCustomNavigation() : Navigation payload missing" }
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "handleCustomNavigation() : " }
        }
    }

    /**
     * A value of -1 for the allowed duration or the start time means there is no limit. Otherwise
     * the campaign expires one minute after its window ends; for example, start 1,000,000 and
     * duration 300,000 mean it is expired once the current time passes 1,360,000.
     */
    fun isCampaignExpired(campaignPathInfo: CampaignPathData): Boolean {
        sdkInstance.logger.log { "isCampaignExpired() : " }
        val allowedDuration = campaignPathInfo.allowedDuration
        var isExpired = false
        if (allowedDuration != -1L) {
            val startTime = campaignPathInfo.startTime
            if (startTime != -1L && startTime + allowedDuration + 60000 < System.currentTimeMillis()) {
                isExpired = true
            }
        }
        sdkInstance.logger.log { "isCampaignExpired() : $isExpired" }
        return isExpired
    }

    /**
     * Requires a non-blank campaign id, a non-blank title and message, and a small icon set in the
     * notification config. A null icon config counts as unset, the same as -1.
     */
    fun isValidPayload(payload: RichPushPayload): Boolean {
        sdkInstance.logger.log { "isValidPayload() : $payload" }
        if (!payload.campaignId.isBlank()) {
            val text = payload.text
            if (!text.title.isBlank() && !text.message.isBlank()) {
                val config = sdkInstance.initConfig
                if ((config.notificationConfig.iconConfig?.smallIcon ?: -1) != -1) {
                    sdkInstance.logger.log { "isValidPayload() : Valid payload" }
                    return true
                }
                sdkInstance.logger.log { "isValidPayload() : Small icon not set" }
                return false
            }
        }
        sdkInstance.logger.log { "isValidPayload() : Campaign id or text missing" }
        return false
    }

    /**
     * Builds the URL to open. moe_webUrl, when present, is encoded and used on its own; otherwise
     * the bundle's entries are appended to gcm_webUrl as query parameters. The intent carries the
     * bundle as extras and starts with the same NEW_TASK and SINGLE_TOP flags as the default click
     * path.
     */
    fun handleWebNotification(bundle: Bundle, activity: FragmentActivity) {
        val uri: Uri
        if (bundle.containsKey("moe_webUrl")) {
            uri = Uri.parse(CoreUtils.encodeUrl(bundle.getString("moe_webUrl")))
        } else {
            val builder = Uri.parse(bundle.getString("gcm_webUrl")).buildUpon()
            PushUtils.appendQueryParameters(builder, bundle)
            uri = builder.build()
        }
        // The two type keys are removed only after the URI is built, so they are kept out of the
        // intent extras but not out of what appendQueryParameters read from the bundle.
        bundle.remove("gcm_webNotification")
        bundle.remove("gcm_notificationType")
        sdkInstance.logger.log { "handleWebNotification() : Uri: $uri" }
        val intent = Intent("android.intent.action.VIEW", uri)
        intent.putExtras(bundle)
        PushNotificationHandler(sdkInstance, 6).notifyNotificationClicked(bundle)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
    }

    /**
     * A notification is a duplicate when its campaign id already has a row in CAMPAIGNLIST.
     * Re-notifications marked with moe_re_notify, which snoozeAction sets, are never duplicates. A
     * blank id or a failed query counts as new. The cursor is closed in finally whether or not the
     * query succeeds.
     */
    fun isDuplicateNotification(context: Context, payload: RichPushPayload): Boolean {
        sdkInstance.logger.log { "isDuplicateNotification() : $payload" }
        val repository = PushInstanceProvider.getRepositoryForInstance(context, sdkInstance)
        val extras = payload.payload
        if (!extras.getBoolean("moe_re_notify", false)) {
            val campaignId = payload.campaignId
            val localRepository = repository.localRepository
            var cursor: Cursor? = null
            var exists: Boolean
            try {
                try {
                    // A blank campaign id is treated as not shown rather than queried, so blank-id
                    // payloads are never rejected here.
                    if (campaignId.isBlank()) {
                        exists = false
                    } else {
                        cursor = localRepository.dataAccessor.dbAdapter.query(
                            "CAMPAIGNLIST",
                            QueryParams(
                                arrayOf("campaign_id"),
                                DataHelper(16, "campaign_id =? ", arrayOf(campaignId)),
                                null, 0, 60
                            )
                        )
                        exists = cursor != null && cursor.moveToFirst()
                    }
                } catch (t: Throwable) {
                    localRepository.sdkInstance.logger.log(1, t) { "isDuplicateNotification() : " }
                    exists = false
                }
            } finally {
                cursor?.close()
            }
            if (exists) {
                sdkInstance.logger.log { "isDuplicateNotification() : Campaign already shown" }
                return true
            }
        }
        sdkInstance.logger.log { "isDuplicateNotification() : Not a duplicate" }
        return false
    }

    /**
     * Runs the display checks in a fixed order and returns the first failing status, or SUCCESS.
     * The order is: nudge limits and position for non-intrusive templates that have a position,
     * push opt-in already served, orientation, blocked activity, global delay, expiry, screen
     * name, event context, maximum show count, and the campaign's own delay. The order decides
     * which status is reported when several checks fail; for example, an expired campaign on a
     * blocked screen reports BLOCKED_ON_SCREEN.
     */
    fun evaluateCampaign(
        inAppCampaign: Campaign,
        contexts: Set<String>?,
        activityName: String,
        globalState: InAppGlobalState,
        orientation: Int,
        hasPushPermission: Boolean
    ): EvaluationStatus {
        val meta = inAppCampaign.campaignMeta
        val state = inAppCampaign.campaignState
        sdkInstance.logger.log { "evaluateCampaign() : meta: $meta, state: $state" }
        // Nudge checks apply only to non-intrusive templates with a position; other campaigns go
        // straight to the opt-in check.
        if (meta.templateType == "NON_INTRUSIVE") {
            val position = meta.position
            if (position != null) {
                if (InAppModuleManager.hasMaxVisibleNudges(activityName)) {
                    sdkInstance.logger.log { "evaluateCampaign() : Max nudges on screen" }
                    return EvaluationStatus.MAX_NUDGES_DISPLAY_ON_SCREEN_LIMIT_REACHED
                }
                sdkInstance.logger.log { "evaluateCampaign() : Checking nudge position" }
                if (InAppModuleManager.isNudgePositionVisible(position, activityName)) {
                    sdkInstance.logger.log { "evaluateCampaign() : Nudge position unavailable" }
                    return EvaluationStatus.NUDGE_POSITION_UNAVAILABLE
                }
                sdkInstance.logger.log { "evaluateCampaign() : Nudge position available" }
            }
        }
        // A push opt-in campaign has nothing left to do once permission is granted, so it reports
        // its purpose as served instead of showing.
        if (meta.campaignSubType == CampaignSubType.PUSH_OPT_IN && hasPushPermission) {
            sdkInstance.logger.log { "evaluateCampaign() : Push permission already granted" }
            return EvaluationStatus.CAMPAIGN_PURPOSE_SERVED
        }
        if (!OrientationHelper.isOrientationSupported(meta.orientations, orientation)) {
            sdkInstance.logger.log(3) { "evaluateCampaign() : Orientation $orientation not supported" }
            return EvaluationStatus.ORIENTATION_NOT_SUPPORTED
        }
        val blockedActivities = sdkInstance.initConfig.inApp.blockedActivities
        if (blockedActivities.contains(activityName)) {
            sdkInstance.logger.log(3) { "evaluateCampaign() : Activity $activityName is blocked" }
            sdkInstance.logger.log(3) { "evaluateCampaign() : Blocked on screen" }
            return EvaluationStatus.BLOCKED_ON_SCREEN
        }
        sdkInstance.logger.log { "evaluateCampaign() : Checking global delay" }
        // Example: last show 100, global delay 30 and current time 120 give 130 > 120, so
        // GLOBAL_DELAY is returned unless the campaign's frequency config sets ignoreGlobalDelay.
        val nextAllowedTime = globalState.lastShowTime + globalState.globalDelay
        val currentTime = globalState.currentDeviceTime
        val frequencyCapping = meta.deliveryConfig.frequencyConfig
        if (nextAllowedTime > currentTime && !frequencyCapping.ignoreGlobalDelay) {
            sdkInstance.logger.log(3) { "evaluateCampaign() : Global delay not elapsed" }
            return EvaluationStatus.GLOBAL_DELAY
        }
        sdkInstance.logger.log { "evaluateCampaign() : Checking expiry" }
        if (meta.expiryTime < currentTime) {
            sdkInstance.logger.log(3) { "evaluateCampaign() : Campaign expired" }
            return EvaluationStatus.EXPIRY
        }
        sdkInstance.logger.log { "evaluateCampaign() : Checking screen" }
        val rules = meta.configuration.displayRules
        val screenName = rules.screenName
        if (screenName != null && screenName != activityName) {
            sdkInstance.logger.log(3) { "evaluateCampaign() : Invalid screen" }
            return EvaluationStatus.INVALID_SCREEN
        }
        sdkInstance.logger.log { "evaluateCampaign() : Checking context" }
        val campaignContexts = rules.eventContext
        // A campaign with contexts needs at least one in common with the caller's set, and null
        // caller contexts fail. A campaign without contexts passes for any caller.
        if (campaignContexts != null && !campaignContexts.isEmpty()) {
            val status = EvaluationStatus.INVALID_CONTEXT
            if (contexts == null) {
                return status
            }
            if (Collections.disjoint(contexts, rules.eventContext)) {
                sdkInstance.logger.log(3) { "evaluateCampaign() : Invalid context" }
                return status
            }
        }
        sdkInstance.logger.log { "evaluateCampaign() : Checking max count" }
        val maxCount = frequencyCapping.maxCount
        // A maxCount of 0 or below means no limit. For example, maxCount 3 with showCount 3 stops
        // the campaign.
        if (maxCount > 0L && state.showCount >= maxCount) {
            sdkInstance.logger.log(3) { "evaluateCampaign() : Max count reached" }
            return EvaluationStatus.MAX_COUNT
        }
        sdkInstance.logger.log { "evaluateCampaign() : Checking campaign delay" }
        // Example: lastShowTime 5,000, delayInSeconds 2,000. The campaign is blocked until the
        // current time reaches 7,000.
        if (state.lastShowTime + frequencyCapping.delayInSeconds > currentTime) {
            sdkInstance.logger.log(3) { "evaluateCampaign() : Campaign delay not elapsed" }
            return EvaluationStatus.CAMPAIGN_DELAY
        }
        sdkInstance.logger.log { "evaluateCampaign() : Campaign can be shown" }
        return EvaluationStatus.SUCCESS
    }
}
