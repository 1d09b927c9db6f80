/*
 * Collects static helpers for an in-app messaging SDK. They convert server campaign JSON into
 * stored entities and later into Campaign models, style and position native in-app views, and
 * record test in-app events. They also handle preinstall attribution, switch data tracking on or
 * off, and parse HTTP status lines and unsigned numbers. Campaign data flows in order:
 * parseCampaignEntity stores the full payload string, and parseCampaignPayload reads it back
 * alongside the entity's own columns. Several helpers read or write process-wide state
 * (SdkRegistry, NudgeViewCache, PreferenceStore, PushHelper and ReferralClient preferences), so
 * their effects reach other SDK instances and later calls. The abstract members have no body here;
 * everything callable lives in the companion.
 */
package helpers

import inapp.onNudgeRemoved
import app.event.AccountMeta
import accounts.AccountRegistry
import app.events.EventDispatcher
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import sdk.TestInAppAttributes
import app.core.OrientationState
import appcore.PreinstallPrefs
import appcore.PreinstallReader
import appcore.ReferralClient
import campaign.Campaign
import campaign.CampaignDetails
import campaign.CappingInfo
import campaign.DeliveryConfig
import campaign.DisplayConfig
import campaign.DisplayRules
import campaign.FrequencyConfig
import campaign.TriggerConfig
import context.CampaignContext
import com.moengage.sdk.debugger.MoEDebuggerActivity
import compliance.ComplianceHelper
import core.SdkFactory
import registry.SdkRegistry
import debugger.DebugLogInfo
import device.DeviceInfo
import diagnostics.Diagnostics
import errors.InAppException
import app.fcm.DeferredTaskRunnable
import inapp.InAppInstanceProvider
import inapp.InAppModuleManager
import app.back.AppUtils
import inapp.InAppUtils
import inapp.PreferenceStore
import inapp.view.FocusRunnable
import inapp.view.KeyBackListener
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.capturedKClass
import kotlinx.serialization.json.Json
import kotlin.reflect.KClass
import model.inapp.InAppEvent
import logging.Logger
import model.Border
import model.CampaignColor
import model.CampaignEntity
import model.CampaignPayload
import model.NativeCampaignPayload
import inapp.model.Widget
import nudge.NudgeConfig
import nudgecache.NudgeViewCache
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.internal.http.StatusLine
import okio.BufferedSink
import okio.ByteString.Companion.toByteString
import okio.Sink
import okio.Source
import okio.sink
import okio.source
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.push.processing.PushHelper
import runnables.ViewRunnable
import sdk.AppOpenMeta
import sdk.ConsentType
import sdk.core.Dimensions
import sdk.OpenType
import sdk.SdkInstance
import session.CampaignSubType
import session.InAppType
import session.LifecycleType
import session.Orientation
import session.SessionTerminationType
import session.ViewAlignment
import model.TrafficSource
import app.core.storage.StorageHelper
import style.ButtonStyle
import style.ContainerStyle
import style.ViewStyle
import app.tasks.RenderEvent
import app.nortavan.CurrentState
import app.nortavan.NortaVanEvent
import app.nortavan.NortaVanEventTrackingData
import app.inapp2.InAppCampaign
import app.conditions.ComparableValue
import java.net.ProtocolException
import java.net.Socket
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/**
 * Static helpers for in-app rendering, test in-app events, HTTP parsing and install attribution.
 */

@Suppress("DEPRECATION", "TooManyFunctions")
abstract class InAppHelper {

    abstract fun filterList(list: List<*>, value: String): List<*>

    abstract fun getContentLength(): Long

    abstract fun getContentType(): MediaType?

    abstract fun writeFrame(sink: BufferedSink)

    companion object {
        // The screen the in-app views are built for: the display's size (no bar heights known).
        @JvmStatic
        fun getCurrentActivityInfo(context: Context): model.ViewCreationMeta {
            // The example sizes come straight from the Resources display metrics: a 1080 by 2340
            // display yields Dimensions(1080, 2340) with both trailing values 0.
            val metrics = context.resources.displayMetrics
            return model.ViewCreationMeta(Dimensions(metrics.widthPixels, metrics.heightPixels), 0, 0)
        }


        // Exposed to Java as a plain mutable static field through @JvmField, so any caller can
        // replace the shared value for every later reader.
        @JvmField
        var noValue: String = "bnc_no_value"

        // Builds the app-open context that in-app rules see: whether this is a first open, the
        // weekday name, the hour and the current session's traffic source. The result is
        // serialized with kotlinx and handed back as an org.json object.
        @JvmStatic
        fun getInAppContextJson(context: Context, sdkInstance: SdkInstance): JSONObject {
            // The common storage helper is initialized before its preferences are read, so the
            // lookup below has a backing store to read from.
            StorageHelper.initCommonStorageHelper()
            val preferences = StorageHelper.getCommonPreferences(context)
            // A missing flag counts as a first open because getBoolean defaults to true; the
            // result stays NEW until some other code writes false under that key.
            val openType = if (preferences.getBoolean("core_is_first_app_open", true)) {
                OpenType.NEW
            } else {
                OpenType.RETURNING
            }

            // The English locale fixes the weekday spelling, for example "Tuesday", whatever the
            // device language. The hour uses the default locale with a 24-hour pattern, so 2:05 PM
            // gives "14".
            val dayOfTheWeek = SimpleDateFormat("EEEE", Locale.ENGLISH)
                .format(Date())

            val hour = SimpleDateFormat(
                "HH",
                Locale.getDefault()
            ).format(Calendar.getInstance().getTime())

            // currentSession can be null, and so can its source; in either case source stays null
            // and is serialized as such.
            val currentSession = SdkFactory.getSessionHandler(context, sdkInstance).currentSession
            val source = currentSession?.source?.source

            val appOpenMeta = AppOpenMeta(
                openType = openType,
                dayOfTheWeek = dayOfTheWeek,
                hour = hour,
                source = source
            )
            // Field names in the JSON follow AppOpenMeta's serializer. The string is parsed once
            // more so callers get a JSONObject.
            val result = Json.encodeToString(
                    AppOpenMeta.serializer(),
                    appOpenMeta
                )
            return JSONObject(result)
        }

        /**
         * Adds device information to the provided JSON object.
         *
         * @param jsonObject JSONObject to which the device information will be added.
         * @param orientationState Metadata containing application version information.
         * @param deviceInfo Metadata containing OS version information.
         * @return A new JSONObject containing all the original data plus the added device and app information.
         */
        @JvmStatic
        fun addDeviceInfo(
            jsonObject: JSONObject,
            orientationState: OrientationState,
            deviceInfo: DeviceInfo
        ): JSONObject {
            // Round-tripping through toString gives an independent copy, so the caller's object is
            // never mutated. Keys that already exist under these names are overwritten by put.
            val jsonCopy = JSONObject(jsonObject.toString())
            jsonCopy.put("sdkVersion", AppUtils.getSdkVersion().toString())
            jsonCopy.put("os", deviceInfo.os)
            jsonCopy.put("moe_os_type", deviceInfo.osType)
            // versionCode is written as a string, for example 42 becomes "42", just as sdkVersion
            // is stringified above.
            jsonCopy.put("appVersion", orientationState.versionCode.toString())
            jsonCopy.put("appVersionName", orientationState.versionName)
            return jsonCopy
        }

        @JvmStatic
        fun onCampaignPayloadReceived(sdkInstance: SdkInstance, campaignPayload: CampaignPayload) {
            sdkInstance.logger.print { "onCampaignPayloadReceived() : removing non-intrusive nudge cache" }
            // Only NON_INTRUSIVE native payloads hold a nudge position; any other payload, such as
            // an HTML one, is left as it is.
            if (campaignPayload.templateType != "NON_INTRUSIVE" || campaignPayload !is NativeCampaignPayload) {
                return
            }
            InAppUtils.removeNudge(
                sdkInstance = sdkInstance,
                nudgePosition = campaignPayload.position,
                campaignId = campaignPayload.campaignId
            )
        }

        // Scales payload border values by scale. A radius of 0.0 leaves the drawable's current
        // corner radius untouched. A stroke is set only when a color exists and the width is
        // non-zero. For example, radius 8.0 at scale 2.5 gives a 20f radius, and width 1.5 at
        // scale 2.0 gives a 3 px stroke. Width 0.3 at scale 3.0 truncates to 0.
        @JvmStatic
        fun applyBorder(border: Border, drawable: GradientDrawable, scale: Float) {
            if (border.radius != 0.0) {
                val scaledRadius = border.radius.toFloat() * scale
                drawable.cornerRadius = scaledRadius
            }
            border.color?.let { strokeColor ->
                if (border.width != 0.0) {
                    val strokeWidth = (border.width * scale).toInt()
                    drawable.setStroke(strokeWidth, toColorInt(strokeColor))
                }
            }
        }

        // Maps opacity from 0..1 to an alpha byte, rounding half up by adding 0.5 before
        // truncation. Opacity 0.5 gives 128.0 and so 128; opacity 1.0 gives 255.5 and so 255. The
        // red, green and blue parts pass through unchanged.
        @JvmStatic
        fun toColorInt(color: CampaignColor): Int =
            Color.argb(
                (color.opacity * 255f + 0.5f).toInt(),
                color.r,
                color.g,
                color.b
            )

        // Splits an HTTP status line into protocol, numeric code and reason text, and throws
        // ProtocolException for any shape it does not accept. "HTTP/1.1 404 Not Found" gives
        // HTTP_1_1, 404 and "Not Found". "ICY 200 OK" gives HTTP_1_0, 200 and "OK".
        @JvmStatic
        fun parseStatusLine(statusLine: String): StatusLine {
            var codeStart: Int
            val protocol: Protocol

            // For "HTTP/1.x" the ninth character must be a space, and the eighth character picks
            // the minor version. So "HTTP/1.2 200" and "HTTP/1.1200" are both rejected.
            if (statusLine.startsWith("HTTP/1.")) {
                if (statusLine.length < 9 || statusLine[8] != ' ') {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
                // Check http version
                when (statusLine[7]) {
                    '0' -> protocol = Protocol.HTTP_1_0
                    '1' -> protocol = Protocol.HTTP_1_1
                    else -> throw ProtocolException("Unexpected status line: $statusLine")
                }
                codeStart = 9
            } else if (statusLine.startsWith("ICY ")) {
                // Lines starting with "ICY " are treated as HTTP/1.0, and the code begins right
                // after that four-character prefix.
                protocol = Protocol.HTTP_1_0
                codeStart = 4
            } else {
                throw ProtocolException("Unexpected status line: $statusLine")
            }

            // Parse the three-digit response code.
            if (statusLine.length < codeStart + 3) {
                // Needs at least three characters after the prefix, so "HTTP/1.1 20" fails here
                // rather than in substring.
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            var code: Int
            try {
                code =
                    statusLine.substring(codeStart, codeStart + 3).toInt()
            } catch (e: NumberFormatException) {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            var message: String = ""

            // A bare code with nothing after it, such as "HTTP/1.1 204", leaves the message as the
            // empty string set above.
            if (statusLine.length > codeStart + 3) {
                // Make sure a status line like "HTTP/1.1 200x" doesn't sneak by.
                if (statusLine[codeStart + 3] != ' ') {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
                // The message is everything after the single space that follows the code, with
                // inner spaces kept, for example "Not Found".
                message = statusLine.substring(codeStart + 4) // skip status code
            }

            return StatusLine(protocol, code, message)
        }

        // Rebuilds a test event from the layout written by testEventToJson, using the same key
        // constants. Every read uses getString, getJSONObject or getJSONArray, so a missing key
        // throws JSONException to the caller. The attributes stay a raw JSONObject, and the
        // timestamp stays a string.
        @JvmStatic
        internal fun testEventFromJson(json: JSONObject): NortaVanEvent {
            val name = json.getString(NAME)
            val jsonCurrentState = json.getJSONObject(CURRENT_STATE)
            val screenName = jsonCurrentState.getString(SCREEN_NAME)
            val contextJsonArray = jsonCurrentState.getJSONArray(CONTEXT)
            val context = AppUtils.parseStringSet(contextJsonArray, false)

            val currentState = CurrentState(screenName = screenName, context = context)
            return NortaVanEvent(
                name = name,
                attributes = json.getJSONObject(ATTRIBUTES),
                currentState = currentState,
                timestamp = json.getString(TIMESTAMP)
            )
        }


        // Turns a stored CampaignEntity back into a Campaign by reparsing the payload string it
        // keeps. Optional blocks fall back to fixed defaults. Required fields and unknown enum
        // names throw, and the exception ends the whole parse.
        @JvmStatic
        fun parseCampaignPayload(entity: CampaignEntity): Campaign {

            // entity.json is the complete payload string saved by parseCampaignEntity. A malformed
            // string throws JSONException here.
            val jsonCampaign = JSONObject(entity.json)

            val campaignId = jsonCampaign.getString(CAMPAIGN_ID)
            val campaignName = jsonCampaign.getString(CAMPAIGN_NAME)
            val expiryTime =
                AppUtils.parseTimestamp(jsonCampaign.getString("expiry_time"))
            val updatedTime =
                AppUtils.parseTimestamp(jsonCampaign.getString("updated_time"))

            // A missing display block yields no screen name, an empty context set and a delay of
            // -1. A display block that lacks rules or delay gets the same values for the missing
            // part.
            val jsonDisplayConfig = jsonCampaign.optJSONObject("display")

            val displayConfig = if (jsonDisplayConfig == null) {
                DisplayConfig(
                    displayRules = DisplayRules(
                        screenName = null,
                        eventContext = setOf()
                    ),
                    delayInSeconds = -1L
                )
            } else {
                val displayRules = jsonDisplayConfig.optJSONObject("rules")?.let {
                    val contextJsonList =
                        AppUtils.parseStringSet(it.optJSONArray("contexts"), false)
                    DisplayRules(
                        screenName = it.optString("screen_name", null),
                        eventContext = contextJsonList
                    )
                } ?: DisplayRules(screenName = null, eventContext = setOf())

                val delayTime = jsonDisplayConfig.optLong("delay", -1L)
                DisplayConfig(displayRules = displayRules, delayInSeconds = delayTime)
            }

            val templateType = jsonCampaign.getString("template_type")

            // delivery and its fc_meta block are mandatory. If priority, count, delay or
            // ignore_global_delay is missing, the get call throws JSONException.
            val jsonDeliveryConfig = jsonCampaign.getJSONObject("delivery")
            val priority = jsonDeliveryConfig.getLong("priority")

            val jsonFcMeta = jsonDeliveryConfig.getJSONObject("fc_meta")
            val ignoreGlobalDelay = jsonFcMeta.getBoolean("ignore_global_delay")
            val maxCount = jsonFcMeta.getLong("count")
            val delayInSeconds = jsonFcMeta.getLong("delay")
            val frequencyConfig =
                FrequencyConfig(maxCount, delayInSeconds, ignoreGlobalDelay)

            val deliveryConfig = DeliveryConfig(priority, frequencyConfig)

            // The raw trigger object is handed to TriggerConfig unparsed. Without the key, the
            // campaign has a null trigger.
            val triggerConfig: TriggerConfig? = if (jsonCampaign.has("trigger")) {
                val jsonTriggerConfig = jsonCampaign.getJSONObject("trigger")
                TriggerConfig(jsonTriggerConfig)
            } else {
                null
            }

            // Campaign context
            val jsonCampaignContext = jsonCampaign.optJSONObject("campaign_context")
            // When campaign_context is present, its cid must exist. The whole object is also
            // flattened into a string map, and both forms are kept together.
            val campaignContext = if (jsonCampaignContext == null) {
                null
            } else {
                val cid = jsonCampaignContext.getString("cid")
                val map = AppUtils.parseStringMap(jsonCampaignContext)
                 CampaignContext(cid, jsonCampaignContext, map)
            }

            // The value is uppercased before valueOf, so a lowercase spelling matches its
            // uppercase constant. A name with no matching constant throws
            // IllegalArgumentException.
            val inAppType = if (jsonCampaign.has("inapp_type")) {
                InAppType.valueOf(
                    jsonCampaign.getString("inapp_type").uppercase()
                )
            } else {
                null
            }

            val orientations = if (jsonCampaign.has("orientations")) {
                InAppUtils.parseOrientations(jsonCampaign.getJSONArray("orientations"))
            } else {
                emptySet()
            }

            // A missing sub-type defaults to GENERAL. Any present value must name a
            // CampaignSubType constant once uppercased.
            val campaignSubType = CampaignSubType.valueOf(
                jsonCampaign.optString("campaign_sub_type", "GENERAL").uppercase()
            )

            // Surrounding spaces and letter case are normalized with trim and uppercase before the
            // NudgeConfig lookup. An unknown name throws IllegalArgumentException.
            val nudgePosition = if (jsonCampaign.has("position")) {
                NudgeConfig.valueOf(
                    jsonCampaign
                        .getString("position").trim().uppercase()
                )
            } else {
                null
            }

            val isTestCampaign = jsonCampaign.optBoolean("is_test_campaign", false)

            val campaignDetails = CampaignDetails(
                campaignId = campaignId,
                campaignName = campaignName,
                expiryTime = expiryTime,
                updatedTime = updatedTime,
                configuration = displayConfig,
                templateType = templateType,
                deliveryConfig = deliveryConfig,
                trigger = triggerConfig,
                campaignContext = campaignContext,
                inAppType = inAppType,
                orientations = orientations,
                campaignSubType = campaignSubType,
                position = nudgePosition,
                isTestCampaign = isTestCampaign
            )

            // Type, status, expiry and stats come from the entity's own columns. So the Campaign
            // carries the capped expiry from parseCampaignEntity, while campaignDetails keeps the
            // payload's raw expiry_time.
            return Campaign(
                entity.type,
                entity.status,
                entity.expiryTime,
                campaignDetails,
                entity.stats
            )
        }

        // Builds the storable entity for one server campaign and keeps the full JSON string for
        // parseCampaignPayload to read later. Delivery stats start fresh, and lastUpdated is
        // stamped with the current time.
        @JvmStatic
        fun parseCampaignEntity(jsonCampaign: JSONObject): CampaignEntity {
            // A NON_INTRUSIVE campaign without a position is rejected before any other field is
            // read, so it never becomes an entity.
            if (jsonCampaign.getString("template_type") == "NON_INTRUSIVE" &&
                !jsonCampaign.has("position")
            ) {
                throw InAppException(MISSING_POSITION_MESSAGE, 0)
            }

            val campaignId = jsonCampaign.getString(CAMPAIGN_ID)
            // The campaign is typed smart only when trigger holds a JSON object. An absent key, or
            // a value that is not an object, makes it general.
            val campaignType =
                if (jsonCampaign.optJSONObject("trigger") != null) {
                    SMART_TYP
                } else {
                    GENERAL_TYP
                }
            val status = jsonCampaign.getString("status")
            val templateType = jsonCampaign.getString("template_type")
            // Every newly parsed campaign starts with zeroed counters and a false flag, whatever
            // stats an earlier copy of the same campaign had.
            val stats = CappingInfo(0L, 0L, false)
            val priority = jsonCampaign.getJSONObject("delivery")
                .getLong("priority")
            val updatedTime =
                AppUtils.parseTimestamp(
                    jsonCampaign.getString(
                        "updated_time"
                    )
                )
            // The stored expiry is the earlier of the payload's expiry_time and the current time
            // plus 5184000. For example, with the current time at 1,000 and expiry_time parsing to
            // 9,000,000, the entity expires at 5,185,000.
            val expiryTime = minOf(
                AppUtils.currentTime().plus(5184000L),
                AppUtils.parseTimestamp(jsonCampaign.getString("expiry_time"))
            )
            val lastUpdated = AppUtils.currentTime()
            return CampaignEntity(
                id = -1L,
                moduleId = campaignId,
                type = campaignType,
                status = status,
                templateType = templateType,
                stats = stats,
                localPriority = priority,
                updatedTime = updatedTime,
                expiryTime = expiryTime,
                lastUpdated = lastUpdated,
                json = jsonCampaign.toString()
            )
        }

        @JvmStatic
        fun isDebugMode(): Boolean {
            return DebugState.isDebug
        }

        // True for null, or when every text field is null or empty and extras has no entries. A
        // single non-empty field, such as a medium of "email", makes the result false.
        @JvmStatic
        fun isEmptyCampaignData(campaignData: TrafficSource?): Boolean {
            return campaignData == null || (campaignData.source.isNullOrEmpty() &&
                    campaignData.medium.isNullOrEmpty() &&
                    campaignData.campaignName.isNullOrEmpty() &&
                    campaignData.term.isNullOrEmpty() &&
                    campaignData.content.isNullOrEmpty() &&
                    campaignData.campaignId.isNullOrEmpty() &&
                    campaignData.extras.isEmpty())
        }

        // Parses entities in list order into a new list. An exception from any one entity ends the
        // call, so no partial list is returned.
        @JvmStatic
        fun parseCampaignEntities(entities: List<CampaignEntity>): ArrayList<Campaign> {
            val result = ArrayList<Campaign>()
            val iterator = entities.iterator()
            while (iterator.hasNext()) {
                result.add(parseCampaignPayload(iterator.next()))
            }
            return result
        }

        // Calls the input method manager only when there is a focused view and AppUtils.isTvDevice
        // reports true for its context. Any Throwable, including a failed cast of the system
        // service, is logged and swallowed.
        @JvmStatic
        fun hideKeyboard(sdkInstance: SdkInstance, currentFocus: View?) {
            try {
                sdkInstance.logger.print { "hideKeyboard() : " }
                if (currentFocus == null) {
                    sdkInstance.logger.print { "hideKeyboard() : no view in focus" }
                    return
                } else if (!AppUtils.isTvDevice(currentFocus.context)) {
                    sdkInstance.logger.print { "hideKeyboard() : not a TV device" }
                    return
                } else {
                    (currentFocus.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(currentFocus.windowToken, 0)
                    return
                }
            } catch (t: Throwable) {
                sdkInstance.logger.print { "hideKeyboard() : unable to hide keyboard" }
                return
            }
        }

        // Checks the event name against the remote-config allow-list before tracking. An event
        // that is not listed is only logged.
        @JvmStatic
        fun trackEvent(
            context: Context,
            sdkInstance: SdkInstance,
            eventName: String,
            properties: InAppCampaign?
        ) {
            val dataHandler = SdkFactory.getCoreController(sdkInstance).dataHandler
            val handlerInstance = dataHandler.sdkInstance
            // The allow-list is read from the data handler's instance, and the task is submitted
            // on the given instance.
            if (!handlerInstance.remoteConfig.dataTracking.allowedEvents.contains(eventName)) {
                handlerInstance.logger.print { "trackEvent() : $eventName is not allowed to be tracked" }
            } else {
                // Allowed events are not tracked inline. They are handed to the instance's task
                // handler as a TRACK_EVENT job wrapping a DeferredTaskRunnable.
                sdkInstance.taskHandler.submit(
                    RenderEvent(
                        "TRACK_EVENT",
                        false,
                        DeferredTaskRunnable(sdkInstance, context, eventName, properties, 6)
                    )
                )
            }
        }

        // Forwards a notification-click traffic source to every registered SDK instance's session
        // handler.
        @JvmStatic
        fun notifySourceUpdate(
            context: Context,
            sdkInstance: SdkInstance,
            sourceInfo: TrafficSource?
        ) {
            // The given instance is updated directly on the calling thread, before any of the
            // others.
            SdkFactory.getSessionHandler(context, sdkInstance).onNotificationClicked(sourceInfo)
            // Pass the source on to every other SDK instance as well.
            for (otherSdkInstance in SdkRegistry.instances.values) {
                // Instances are matched by instanceId, so the caller's own instance is not updated
                // twice. Each other instance gets its update as a task on its own task handler.
                if (otherSdkInstance.instanceMeta.instanceId == sdkInstance.instanceMeta.instanceId) {
                    continue
                }
                SdkFactory.getSessionHandler(context, otherSdkInstance).apply {
                    this.sdkInstance.logger.print { "notifySourceUpdate() : updating source for notification click" }
                    this.sdkInstance.taskHandler.submit(
                        RenderEvent(
                            "SOURCE_UPDATE_NOTIFICATION_CLICK",
                            false
                        ) {
                            onNotificationClicked(sourceInfo)
                        }
                    )
                }
            }
        }

        // Prevents two config syncs from overlapping. While one is running, the call only sets
        // hasPendingSync; otherwise it starts syncConfig at once.
        @JvmStatic
        fun processPendingState(context: Context, sdkInstance: SdkInstance) {
            val appSyncManager = SdkFactory.getCoreController(sdkInstance).appSyncManager
            val syncInstance = appSyncManager.sdkInstance
            syncInstance.logger.print { "processPendingState() : " }
            if (appSyncManager.isSyncInProgress) {
                syncInstance.logger.print { "processPendingState() : sync in progress, marking as pending" }
                appSyncManager.hasPendingSync = true
            } else {
                appSyncManager.syncConfig(context)
            }
        }

        // Dismisses every cached nudge for this instance that still has a view. For each one it
        // runs a view task on the main thread, resets in-app state, removes the cached view,
        // reports a DISMISS lifecycle event and records an app_background dismissal. When
        // AppUtils.isTvDevice is false, it returns before touching anything.
        @JvmStatic
        fun dismissNudgesOnAppBackground(context: Context, sdkInstance: SdkInstance) {
            sdkInstance.logger.print { "dismissNudgesOnAppBackground() : " }
            if (!AppUtils.isTvDevice(context)) {
                sdkInstance.logger.print { "dismissNudgesOnAppBackground() : not a TV device" }
                return
            }
            for ((key, configMeta) in NudgeViewCache.getNudgeConfigs(sdkInstance)) {
                sdkInstance.logger.print { "dismissNudgesOnAppBackground() : dismissing $key" }
                val nudgeViews = NudgeViewCache.nudgeViews
                // Config entries whose key has no cached view are skipped entirely, including the
                // dismissal report below.
                val view = nudgeViews[key] ?: continue
                // The view task is posted to the main thread with code 17, before the state reset
                // below runs on the current thread.
                AppUtils.runOnMainThread(ViewRunnable(view, 17))
                try {
                    sdkInstance.logger.print { "dismissNudgesOnAppBackground() : removing nudge" }
                    val viewHandler = InAppInstanceProvider.getController(sdkInstance).viewHandler
                    sdkInstance.logger.print { "dismissNudgesOnAppBackground() : resetting state" }
                    // This turns off the in-app module globally, not just for this nudge, before
                    // the current campaign is reset.
                    InAppModuleManager.setInAppEnabled(false)
                    // Double-checked creation makes concurrent callers share one PreferenceStore
                    // instance.
                    val stateHandler = PreferenceStore.instance ?: synchronized(PreferenceStore::class.java) {
                        val handler = PreferenceStore.instance ?: PreferenceStore(0)
                        PreferenceStore.instance = handler
                        handler
                    }
                    stateHandler.resetCurrentCampaign()
                    // The cached view is removed under the config's campaignId, while it was
                    // looked up under the map key.
                    nudgeViews.remove(configMeta.campaignId)
                    InAppInstanceProvider.getController(sdkInstance)
                        .notifyLifecycle(configMeta, LifecycleType.DISMISS)
                    sdkInstance.logger.print { "dismissNudgesOnAppBackground() : nudge removed" }
                    viewHandler.onNudgeRemoved()
                } catch (t: Throwable) {
                    // A failure anywhere in the cleanup block is only logged. The loop still
                    // reports the dismissal and continues with the next nudge.
                    sdkInstance.logger.print { "dismissNudgesOnAppBackground() : unable to remove nudge" }
                }
                InAppUtils.onNonIntrusiveDismissed(sdkInstance, configMeta, "app_background")
                sdkInstance.logger.print { "dismissNudgesOnAppBackground() : dismissed $key" }
            }
        }

        // Copies UTM values into the referral install params, but only when neither
        // preinstall_partner nor preinstall_campaign is already stored in PreinstallPrefs.
        // utm_campaign becomes preinstall_campaign and utm_medium becomes preinstall_partner.
        // Empty or null parameters are skipped.
        @JvmStatic
        fun setPreinstallFromUtm(context: Context, params: HashMap<String, String?>) {
            val referralClient = ReferralClient.getInstance()
            val preinstallPrefs = PreinstallPrefs.getInstance(context)
            if (TextUtils.isEmpty(preinstallPrefs.getString("preinstall_partner")) &&
                TextUtils.isEmpty(preinstallPrefs.getString("preinstall_campaign"))
            ) {
                if (!TextUtils.isEmpty(params["utm_campaign"])) {
                    val campaign = params["utm_campaign"]
                    try {
                        referralClient.prefs.installParams.putOpt("preinstall_campaign", campaign)
                    } catch (e: JSONException) {
                        Diagnostics.logError()
                    }
                }
                if (!TextUtils.isEmpty(params["utm_medium"])) {
                    val medium = params["utm_medium"]
                    try {
                        referralClient.prefs.installParams.putOpt("preinstall_partner", medium)
                    } catch (e: JSONException) {
                        Diagnostics.logError()
                    }
                }
            }
        }

        // Reads preinstall JSON keyed by package name, applying only the "apps" entry for this
        // app's package. Campaign and partner values go to install params; every other key goes to
        // install metadata as a string.
        @JvmStatic
        fun applyPreinstallData(preinstallJson: JSONObject, referralClient: ReferralClient, context: Context) {
            val keys = preinstallJson.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                try {
                    // get throws JSONException when the package name is absent from "apps". The
                    // outer catch logs it and moves on to the next top-level key.
                    if (key == "apps" && preinstallJson.get(key) is JSONObject &&
                        preinstallJson.getJSONObject(key).get(OrientationState.getPackageName(context)) != null
                    ) {
                        val appJson = preinstallJson.getJSONObject(key)
                            .getJSONObject(OrientationState.getPackageName(context))
                        val appKeys = appJson.keys()
                        while (appKeys.hasNext()) {
                            val appKey = appKeys.next()
                            // preinstall_campaign goes to install params only while none is
                            // stored. Once one is stored, the check fails and the value falls
                            // through to the install metadata copy below. preinstall_partner
                            // follows the same rule.
                            if (appKey == "preinstall_campaign" &&
                                TextUtils.isEmpty(PreinstallPrefs.getInstance(context).getString("preinstall_campaign"))
                            ) {
                                val value = appJson.get(appKey).toString()
                                try {
                                    referralClient.prefs.installParams.putOpt("preinstall_campaign", value)
                                    continue
                                } catch (e: JSONException) {
                                    Diagnostics.logError()
                                    continue
                                }
                            }
                            if (appKey == "preinstall_partner" &&
                                TextUtils.isEmpty(PreinstallPrefs.getInstance(context).getString("preinstall_partner"))
                            ) {
                                val value = appJson.get(appKey).toString()
                                try {
                                    referralClient.prefs.installParams.putOpt("preinstall_partner", value)
                                    continue
                                } catch (e: JSONException) {
                                    Diagnostics.logError()
                                    continue
                                }
                            }
                            // Every remaining key is copied as its toString form, so numbers and
                            // nested objects become strings. A failing put is silently ignored.
                            val value: String? = appJson.get(appKey).toString()
                            val installMetadata = referralClient.prefs.installMetadata
                            if (installMetadata.has(appKey) && value == null) {
                                installMetadata.remove(appKey)
                            }
                            try {
                                installMetadata.put(appKey, value)
                            } catch (e: JSONException) {
                            }
                        }
                    }
                } catch (e: JSONException) {
                    Diagnostics.logError()
                }
            }
        }

        // Looks up a preinstall file path in an Android system property. When a non-empty path
        // exists, reading starts on a new background thread. A null referralClient skips
        // everything.
        @JvmStatic
        fun checkSystemPreinstall(referralClient: ReferralClient?, context: Context) {
            if (referralClient != null) {
                var path: String? = null
                try {
                    // SystemProperties is reached by reflection because it is not part of the
                    // public SDK. Any exception leaves path null, so no reader thread is started.
                    path = Class.forName("android.os.SystemProperties")
                        .getMethod("get", String::class.java)
                        .invoke(null, "io.branch.preinstall.apps.path") as String?
                } catch (e: Exception) {
                }
                if (!TextUtils.isEmpty(path)) {
                    Thread(PreinstallReader(path, referralClient, context)).start()
                }
            }
        }

        // Logs the event and passes it to the instance's event manager. The other test-event
        // helpers below all end here.
        @JvmStatic
        fun trackTestEvent(sdkInstance: SdkInstance, event: NortaVanEventTrackingData) {
            sdkInstance.logger.print{ "$event" }
            InAppInstanceProvider.getEventManager(sdkInstance).recordEvent(event)
        }

        // Records TEST_INAPP_SHOWN only during a test session whose campaign id matches. The
        // return inside the inline let leaves the whole function.
        @JvmStatic
        fun onNortaVanShown(sdkInstance: SdkInstance, campaignId: String) {
            InAppInstanceProvider.getAppState(sdkInstance).testMeta?.let { testMeta ->
                if (testMeta.campaignId != campaignId) {
                    return
                }
                sdkInstance.logger.print {
                    "$campaignId: Recording Event for In-App Shown"
                }
                trackTestEvent(
                    sdkInstance = sdkInstance,
                    event =  NortaVanEventTrackingData(
                        eventName = "TEST_INAPP_SHOWN",
                        currentState = InAppUtils.currentState(sdkInstance)
                    )
                )
            }
        }

        // Records the termination reason as the enum name in lower case, so a constant named
        // ABC_DEF becomes "abc_def". Unlike the shown and failure helpers, it does not check
        // testMeta first.
        @JvmStatic
        fun onTestSessionTerminated(
            sdkInstance: SdkInstance,
            terminationType: SessionTerminationType
        ) {
            sdkInstance.logger.print { "$terminationType : Recording Event for In-App Session Termination" }
            val attributes = TestInAppAttributes()
            attributes.addAttribute(
                "reason",
                terminationType.name.lowercase()
            )
            trackTestEvent(
                sdkInstance = sdkInstance,
                event = NortaVanEventTrackingData(
                    eventName = "TEST_INAPP_SESSION_TERMINATED",
                    nortaVanAttributes = attributes,
                    currentState = InAppUtils.currentState(sdkInstance)
                )
            )

        }

        // Like onNortaVanShown, it records nothing unless a test session for the same campaign is
        // active. The free-text reason is stored as the "reason" attribute.
        @JvmStatic
        fun onDeliveryFailure(sdkInstance: SdkInstance, reason: String, campaignId: String) {
            InAppInstanceProvider.getAppState(sdkInstance).testMeta?.let {
                testMeta -> if (testMeta.campaignId != campaignId) {
                return
                }
                sdkInstance.logger.print {
                    "$campaignId: $reason: Recording Event for In-App Delivery Failure"
                }
                val attributes = TestInAppAttributes()
                attributes.addAttribute("reason", reason)
                trackTestEvent(
                    sdkInstance =  sdkInstance,
                    event = NortaVanEventTrackingData(
                        eventName = "DELIVERY_FAILURE",
                        nortaVanAttributes = attributes,
                        currentState = InAppUtils.currentState(sdkInstance)
                    )
                )
            }

        }

        // Records the requested nudge position by its enum name. Like onTestSessionTerminated, it
        // does not check testMeta.
        @JvmStatic
        fun onShowNudgeTriggered(
            sdkInstance: SdkInstance,
            inAppPosition: NudgeConfig
        ) {
            sdkInstance.logger.print { "$inAppPosition : Recording Event for Nudge Position" }
            val attributes = TestInAppAttributes()
            attributes.addAttribute("position", inAppPosition.name)
            trackTestEvent(
                sdkInstance = sdkInstance,
                event = NortaVanEventTrackingData(
                    eventName = "SHOW_NUDGE_TRIGGERED",
                    nortaVanAttributes = attributes,
                    currentState = InAppUtils.currentState(sdkInstance)
                )
            )

        }

        // Writes the layout that testEventFromJson reads back: the name, then a currentState
        // object with the screen name and a context array built from the set, then the timestamp
        // and the raw attributes.
        @JvmStatic
        internal fun testEventToJson(nortaVanEvent: NortaVanEvent): JSONObject {
            val eventJson = JSONObject()
            eventJson.put(NAME, nortaVanEvent.name)
            val currentState =  JSONObject().apply {
                put(SCREEN_NAME, nortaVanEvent.currentState.screenName)
                put(
                    CONTEXT,
                    JSONArray().apply {
                        nortaVanEvent.currentState.context.forEach {
                            put(it)
                        }
                    }
                )
            }
            eventJson.put(CURRENT_STATE, currentState)
            eventJson.put(TIMESTAMP, nortaVanEvent.timestamp)
            eventJson.put(ATTRIBUTES, nortaVanEvent.attributes)
            return eventJson
        }

        // Opens a share sheet with the formatted log as plain text. Nothing starts when no
        // activity can handle ACTION_SEND. Any Throwable is logged instead of reaching the
        // debugger screen.
        @JvmStatic
        fun shareDebugLog(activity: MoEDebuggerActivity, info: DebugLogInfo) {
            try {
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, info.subject)
                    putExtra(Intent.EXTRA_TEXT, formatDebugLog(info))
                }
                if (sendIntent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(sendIntent)
                }
            } catch (t: Throwable) {
                Logger.print(1, t) { "shareDebugLog() : unable to share logs" }
            }
        }

        // trimIndent strips the common leading indentation of the raw string, so each field starts
        // its own line with no leading spaces.
        @JvmStatic
        fun formatDebugLog(info: DebugLogInfo): String {
            return """
                Status: ${info.status}
                Log Level: ${info.logLevel}
                Start Time: ${info.startTime}
                End Time: ${info.endTime}
                Time Zone: ${info.timeZone}
                Workspace Id: ${info.workspaceId}
                SDK Environment: ${info.sdkEnvironment}
                Device Id: ${info.deviceId}
                Unique Id: ${info.uniqueId}
            """.trimIndent()
        }

        // Produces a pin in the "sha256/<base64>" form that OkHttp's CertificatePinner accepts. It
        // hashes the certificate's encoded public key, not the whole certificate.
        @JvmStatic
        fun sha256CertificatePin(certificate: X509Certificate): String {
            return "sha256/" + certificate.publicKey.encoded.toByteString().sha256().base64()
        }

        // Exposed as static wrappers so Java callers can use Okio's Kotlin extension functions for
        // socket streams.
        @JvmStatic
        fun socketSink(socket: Socket): Sink = socket.sink()

        @JvmStatic
        fun socketSource(socket: Socket): Source = socket.source()

        // toMediaType throws IllegalArgumentException for a malformed media type string instead of
        // returning null.
        @JvmStatic
        fun String.parseMediaType(): MediaType = toMediaType()

        // The last argument turns on filtering, which smooths the result when the bitmap is scaled
        // to the target width and height.
        @JvmStatic
        fun scaleBitmap(bitmap: Bitmap, dimensions: Dimensions): Bitmap =
            Bitmap.createScaledBitmap(bitmap, dimensions.width, dimensions.height, true)

        // Prefixes the campaign id with the instance id, so the same campaign stays distinct
        // across SDK instances: "inst1" and "c42" give "inst1-c42".
        @JvmStatic
        fun getInstanceCampaignId(sdkInstance: SdkInstance, campaignId: String): String =
            sdkInstance.instanceMeta.instanceId + "-" + campaignId

        // Dispatches the event at once if the account for this app id is initialized. Otherwise it
        // queues the event in the account's pending list.
        @JvmStatic
        fun addAccountListener(accountMeta: AccountMeta, listener: InAppEvent) {
            val accountState = AccountRegistry.getAccountState(accountMeta.appId)
            if (accountState.isInitialized) {
                EventDispatcher.dispatchEvent(listener)
            } else {
                accountState.pendingListeners.add(listener)
            }
        }

        // Opts the instance out: it stores the opted-out state, clears local data and reports a
        // GDPR compliance update. An unknown app id returns silently, and failures are logged.
        @JvmStatic
        fun disableDataTracking(context: Context, appId: String?) {
            val sdkInstance = SdkRegistry.getInstance(appId) ?: return
            val complianceHelper = ComplianceHelper(sdkInstance, 15)
            try {
                sdkInstance.logger.print { "disableDataTracking() : " }
                // The previous state is read before the update, since reading it afterwards would
                // always show opted out. A config sync is forced only on a real change from opted
                // in.
                val wasOptedOut = SdkFactory.getRepositoryForInstance(context, sdkInstance)
                    .localRepository.getDataTrackingState().isOptedOut
                complianceHelper.updateDataTrackingState(context, true)
                complianceHelper.clearData(context)
                complianceHelper.onComplianceUpdate(context, ConsentType.GDPR)
                if (!wasOptedOut) {
                    sdkInstance.logger.print { "disableDataTracking() : syncing config" }
                    SdkFactory.getCoreController(sdkInstance).appSyncManager.forceSync(context)
                }
            } catch (t: Throwable) {
                sdkInstance.logger.print(1, t) { "disableDataTracking() : " }
            }
        }

        // Stores the opted-in state. A config sync is forced only when the instance was opted out
        // before the call, so repeated calls do not resync.
        @JvmStatic
        fun enableDataTracking(context: Context, appId: String?) {
            val sdkInstance = SdkRegistry.getInstance(appId) ?: return
            val complianceHelper = ComplianceHelper(sdkInstance, 15)
            try {
                sdkInstance.logger.print { "enableDataTracking() : " }
                val wasOptedOut = SdkFactory.getRepositoryForInstance(context, sdkInstance)
                    .localRepository.getDataTrackingState().isOptedOut
                complianceHelper.updateDataTrackingState(context, false)
                if (wasOptedOut) {
                    sdkInstance.logger.print { "enableDataTracking() : syncing config" }
                    SdkFactory.getCoreController(sdkInstance).appSyncManager.forceSync(context)
                }
            } catch (t: Throwable) {
                sdkInstance.logger.print(1, t) { "enableDataTracking() : " }
            }
        }

        // Returns the stored data-encryption key, or creates and saves one when none is stored or
        // the stored value is blank. New keys are 32 characters long, each drawn with SecureRandom
        // from code points 48 through 122, that is '0' through 'z' in ASCII.
        @JvmStatic
        fun getEncryptionKey(context: Context, sdkInstance: SdkInstance): String {
            val preferences = StorageHelper.createPreferenceStorage(context, sdkInstance)
            var key = preferences.getString("data_encryption", null)
            if (key == null || key.isBlank()) {
                val random = SecureRandom()
                val codePoints = ArrayList<Int>(32)
                for (i in 0 until 32) {
                    codePoints.add(48 + random.nextInt(123 - 48))
                }
                val buffer = StringBuffer(32)
                for (codePoint in codePoints) {
                    buffer.appendCodePoint(codePoint)
                }
                key = buffer.toString()
                preferences.putString("data_encryption", key)
            }
            return key
        }

        // Double-checked creation: the lock is taken only while no instance exists. Inside the
        // lock the check is repeated, so concurrent callers end up with one shared PushHelper.
        @JvmStatic
        fun getPushHelper(): PushHelper {
            return PushHelper.instance ?: synchronized(PushHelper::class.java) {
                val helper = PushHelper.instance ?: PushHelper(false)
                PushHelper.instance = helper
                helper
            }
        }

        // Formats a zone's offset at the given instant, so daylight saving is included. 19,800,000
        // ms gives 5 hours and 330 % 60 = 30 minutes, so "UTC +05:30". -12,600,000 ms gives -3 and
        // -30, which abs turns into "UTC -03:30".
        @JvmStatic
        fun formatTimeZoneOffset(timeMillis: Long, zone: TimeZone): String {
            val offset = zone.getOffset(timeMillis)
            val formatted = String.format(
                Locale.ENGLISH,
                "%02.0f:%02.0f",
                abs((offset / 3600000).toDouble()),
                abs((offset / 60000 % 60).toDouble())
            )
            return "UTC " + (if (offset >= 0) "+" else "-") + formatted
        }

        // Compares with compareTo rather than equals, so values that order equally count as the
        // same. A value that does not implement Comparable throws ClassCastException.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun hasSameValue(first: ComparableValue, second: ComparableValue): Boolean =
            (first as Comparable<ComparableValue>).compareTo(second) == 0

        // An empty builder is swapped for emptySet. A non-empty builder is returned as the same
        // object, not as a copy.
        @JvmStatic
        fun finishSet(builder: MutableSet<*>): Set<*> {
            return if (builder.size <= 0) emptySet<Any?>() else builder
        }

        // Throws IllegalStateException when the payload has no primary container. The cast throws
        // ClassCastException if its style is not a ContainerStyle.
        @JvmStatic
        fun getContainerStyle(payload: NativeCampaignPayload): ContainerStyle {
            val primaryContainer = payload.primaryContainer
                ?: throw IllegalStateException("no primary container found")
            return primaryContainer.style as ContainerStyle
        }

        // The outline is taken from the background drawable, and clipToOutline clips the view's
        // drawing to that shape, for example rounded corners.
        @JvmStatic
        fun setBackgroundWithOutline(container: View, drawable: Drawable?) {
            container.background = drawable
            container.outlineProvider = ViewOutlineProvider.BACKGROUND
            container.clipToOutline = true
        }

        // Maps nudge positions by ordinal: 1 top center, 2 bottom center, 3 bottom start and 4
        // bottom end. Ordinal 0 and any higher ordinal throw InAppException, leaving params
        // unchanged.
        @JvmStatic
        fun setInAppGravity(
            sdkInstance: SdkInstance,
            params: FrameLayout.LayoutParams,
            inAppPosition: NudgeConfig
        ) {
            sdkInstance.logger.print { "$inAppPosition making the frame layout gravity parameter" }

            val gravity: Int = when (inAppPosition.ordinal) {
                1 -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                2 -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                3 -> Gravity.BOTTOM or Gravity.START
                4 -> Gravity.BOTTOM or Gravity.END
                else -> {
                    throw InAppException(
                        "Unsupported InApp position: $inAppPosition"
                    )
                }
            }
            sdkInstance.logger.print { "$gravity making the frame layout gravity parameter" }
            params.gravity = gravity
        }

        // NON_INTRUSIVE templates are left without a focus request. For any other template,
        // FocusRunnable is posted to the main thread; the log line is written in both cases.
        @JvmStatic
        fun handleInAppDisplay(
            sdkInstance: SdkInstance,
            payload: NativeCampaignPayload,
            context: Context,
            view: View,
            inAppView: RelativeLayout
        ) {
            sdkInstance.logger.print { "View ${view.id}: ${inAppView.id}: Request Focus on Parent view" }
            if (payload.templateType == "NON_INTRUSIVE") {
                return
            }
            AppUtils.runOnMainThread(
                FocusRunnable(sdkInstance, payload, context, view, inAppView)
            )
        }

        /* Applies the style's alignment as layout gravity, centering horizontally in vertical parents when unset. */
        @JvmStatic
        fun applyViewAlignment(
            params: LinearLayout.LayoutParams,
            parentOrientation: Orientation,
            viewStyle: ViewStyle
        ) {
            // When toGravity gives null, a vertical parent centers the child horizontally. A
            // horizontal parent leaves params.gravity as it was.
            when (val gravity = toGravity(viewStyle.alignment)) {
                null -> {
                    if (Orientation.VERTICAL == parentOrientation) {
                        params.gravity = Gravity.CENTER_HORIZONTAL
                    }
                }
                else -> {
                    params.gravity = gravity
                }
            }
        }

        // Maps by ordinal: 0 gives null, meaning no explicit gravity, and 1 to 5 give END, START,
        // CENTER, TOP and BOTTOM. Any further constant throws NoWhenBranchMatchedException.
        @JvmStatic
        fun toGravity(viewAlignment: ViewAlignment): Int? {
            return when (viewAlignment.ordinal) {
                0 -> null
                1 -> Gravity.END
                2 -> Gravity.START
                3 -> Gravity.CENTER
                4 -> Gravity.TOP
                5 -> Gravity.BOTTOM
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // Views that are not Buttons are ignored. A focused button uses the focused style's text
        // size when one exists; otherwise, and when unfocused, it uses the default size. The
        // setter treats the value as scaled pixels.
        @JvmStatic
        fun setButtonTextSize(
            sdkInstance: SdkInstance,
            view: View,
            widget: Widget,
            focused: Boolean
        ) {
            sdkInstance.logger.print { "$focused setting text size for the button" }
            if (view !is Button) {
                return
            }
            // The cast throws ClassCastException if the widget's style is not a ButtonStyle.
            val buttonStyle = widget.style.viewStyle as ButtonStyle
            var textSize: Float = buttonStyle.textStyle.textSize
            if (focused) {
                val focusedStyle = buttonStyle.focusedStyle
                if (focusedStyle != null) {
                    textSize = focusedStyle.textStyle.textSize
                }
            }
            sdkInstance.logger.print { "$textSize set text size for the button" }
            view.textSize = textSize
        }

        // Builds the text colors for a button, adding a focused entry only when the focused style
        // has a text style. With one, states are [[focused], []] and colors are [focused,
        // default]. Without one, the placeholder -1 marks the unused slot and the list shrinks to
        // [[]] with [default].
        @JvmStatic
        fun buildButtonColorStates(
            sdkInstance: SdkInstance,
            buttonStyle: ButtonStyle
        ): ColorStateList {
            sdkInstance.logger.print { "buildButtonColorStates() : " }
            val colors = ArrayList<Int>()
            var states: Array<IntArray> = Array(2) { intArrayOf(-1) }
            val focusedStyle = buttonStyle.focusedStyle

            if (focusedStyle != null && focusedStyle.textStyle != null) {
                sdkInstance.logger.print { "buildButtonColorStates() : adding focused color" }
                colors.add(toColorInt(focusedStyle.textStyle.color))
                // The focused state must come before the empty state set, because ColorStateList
                // picks the first entry that matches and the empty set matches every state.
                states[0] = intArrayOf(android.R.attr.state_focused)
            }

            states[1] = intArrayOf()
            colors.add(toColorInt(buttonStyle.textStyle.color))

            if (states[0][0] == -1) {
                states = arrayOf(states[1])
            }
            return ColorStateList(states, colors.toIntArray()).also {
                sdkInstance.logger.print { "${states.contentDeepToString()} $colors" }
            }
        }

        // Registers a KeyBackListener on the view that takes focus. Since a view holds one key
        // listener, any earlier one is replaced.
        @JvmStatic
        fun attachKeyListener(
            sdkInstance: SdkInstance,
            payload: NativeCampaignPayload,
            context: Context,
            focusView: View,
            inAppView: RelativeLayout
        ) {
            sdkInstance.logger.print { "attachKeyListener() : " }
            focusView.setOnKeyListener(
                KeyBackListener(sdkInstance, payload, context, inAppView)
            )
        }

        // Resolves the SDK instance named by the bundle's appId. A trailing "_DEBUG" is cut at its
        // first occurrence, so "abc_DEBUG" looks up "abc". A _DEBUG id on a live instance throws,
        // and so does a plain id on a test instance. A missing bundle, appId or instance is logged
        // and yields null.
        @JvmStatic
        fun getSdkInstanceFromBundle(configBundle: Bundle?): SdkInstance? {
            configBundle ?: return noSdkInstanceReturn("getSdkInstanceFromBundle() : app id missing")

            val appId = configBundle.getString("appId")
                ?: return noSdkInstanceReturn("getSdkInstanceFromBundle() : app id missing")
            val id = if (appId.endsWith("_DEBUG")) {
                appId.substring(0, appId.indexOf("_DEBUG"))
            } else {
                appId
            }

            // The environment checks run inside apply, so they see only a found instance. The
            // elvis branch runs only when the lookup returned null, never after a thrown
            // exception.
            return SdkRegistry.getInstance(id)?.apply {
                val isTestAppId = appId.endsWith("_DEBUG")
                val isTestEnv = instanceMeta.isTestEnvironment
                if (isTestAppId && !isTestEnv) {
                    throw java.lang.UnsupportedOperationException(
                        "Live Environment Integration cannot be verified " +
                                "in Debug Build"
                    )
                } else if (!appId.endsWith("_DEBUG") && isTestEnv) {
                    throw java.lang.UnsupportedOperationException(
                        "Test Environment Integration cannot be verified " +
                                "in Release Build"
                    )
                }
            } ?: noSdkInstanceReturn("getSdkInstanceFromBundle() : instance not found for app id")
        }

        // Logs through the global Logger, because no instance logger exists yet, and returns null
        // so callers can return it directly.
        private fun noSdkInstanceReturn(logMessage: String): SdkInstance? {
            Logger.print { logMessage }
            return null
        }

        // True only when the error has a cause and its message contains "getsockname failed" with
        // exactly that casing.
        @JvmStatic
        fun isSocketNameFailure(e: AssertionError): Boolean {
            return (e.cause != null && e.message?.let {
                it.contains("getsockname failed", ignoreCase = false)
            } == true)
        }

        // Collections.singleton returns an immutable one-element set, and a null element is
        // allowed.
        @JvmStatic
        fun singletonSet(elem: Any?): Set<Any?> = Collections.singleton(elem)

        // Returns the descriptor's captured class only when the descriptor is nullable; for any
        // non-nullable descriptor it returns null.
        @JvmStatic
        @OptIn(ExperimentalSerializationApi::class)
        fun SerialDescriptor.unwrapDelegate(): KClass<*>? =
            when {
                isNullable -> capturedKClass
                else -> null
            }

        // Parses a base-10 unsigned Int without exceptions and returns null on bad input. Rejected
        // inputs are an empty string, a lone "+", a leading '-' or space, non-digit characters and
        // values above 4294967295. Any character Kotlin treats as a decimal digit is accepted.
        @JvmStatic
        fun parseUInt(s: String): UInt? {
            val length = s.length
            if (length == 0) return null

            val start: Int
            val firstChar = s[0]
            if (firstChar < '0') {
                if (length == 1 || firstChar != '+') return null
                start = 1
            } else {
                start = 0
            }

            val max = UInt.MAX_VALUE
            val maxDiv10 = max / 10u
            var result = 0u

            for (i in start until length) {
                val digit = s[i].digitToIntOrNull()
                if (digit == null) return null

                // The first guard catches results already past MAX_VALUE / 10 = 429496729. The
                // second catches the one wrap it leaves: 429496729 times 10 plus 6 wraps to 0,
                // which is below newResult.
                if (result > maxDiv10)
                    return null // overflow

                val newResult = result * 10u

                result = newResult + digit.toUInt()

                if (result < newResult) {
                    //overflow
                    return null
                }
            }

            return result
        }

        // The ULong version applies the same rules and overflow checks as parseUInt, against
        // ULong.MAX_VALUE.
        @JvmStatic
        fun String.parseULong(): ULong? {
            val length = this.length
            if (length == 0) return null

            val start: Int
            val firstChar = this[0]
            if (firstChar < '0') {
                if (length == 1 || firstChar != '+') return null
                start = 1
            } else {
                start = 0
            }

            val max = ULong.MAX_VALUE
            val maxDiv10 = max / 10u

            var result = 0uL
            for (i in start until length) {
                val digit = this[i].digitToIntOrNull()
                if (digit == null) return null

                if (result > maxDiv10) {
                    return null // overflow
                }
                val newResult = result * 10u
                result = newResult + digit.toUInt().toULong()

                if (result < newResult) {
                    //overflow
                    return null
                }
            }
            return result
        }

        // Checks a half-open range fromIndex..toIndex against size. A negative start or an end
        // past size throws IndexOutOfBoundsException, and a start after the end throws
        // IllegalArgumentException. An empty range such as 3..3 is accepted.
        @JvmStatic
        public inline fun checkFromToIndex(fromIndex: Int, toIndex: Int, size: Int) {
            when {
                fromIndex < 0 || toIndex > size ->
                    throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
                fromIndex > toIndex ->
                    throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        // Campaign payload key read by both parseCampaignPayload and parseCampaignEntity.
        private const val CAMPAIGN_ID = "campaign_id"

        private const val MISSING_POSITION_MESSAGE = "position is a mandatory param for non-intrusive nudges"

        // Entity type values chosen in parseCampaignEntity by whether the payload has a trigger
        // object.
        private const val GENERAL_TYP = "general"
        private const val SMART_TYP = "smart"

        // Keys shared by testEventToJson and testEventFromJson; changing one breaks reading events
        // written earlier.
        private const val NAME = "name"
        private const val CURRENT_STATE = "currentState"
        private const val SCREEN_NAME = "screenName"
        private const val CONTEXT = "context"
        private const val TIMESTAMP = "timestamp"
        private const val ATTRIBUTES = "attributes"
        private const val CAMPAIGN_NAME = "campaign_name"
    }
}
