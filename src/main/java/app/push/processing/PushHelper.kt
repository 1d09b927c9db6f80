/*
 * Routes incoming push data to the SDK instance it names, and handles notification setup and
 * permission requests. A Map or Bundle payload goes through handleMapPayload or handlePushPayload.
 * These find the instance from the "moe_app_id" value via getInstanceFromPayload and hand the
 * Bundle to that instance's push controller, either inline or as a queued task. A permission
 * request launches PermissionActivity and raises a request counter kept in each instance's
 * preferences. For automatic flows it also tracks an attempt event for each registered instance.
 * Companion helpers create the default channel, open the app's notification settings and turn JSON
 * attribute strings into an InAppCampaign.
 */
package app.push.processing

import actiondata.InAppActionPayload
import sdk.model.InAppPayload
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import app.back.AppUtils
import app.back.DateUtils
import app.event.AccountMeta
import app.fcm.helper.MoEPushHelper
import app.inapp2.InAppCampaign
import app.tasks.RenderEvent
import com.moengage.pushbase.internal.activity.PermissionActivity
import registry.SdkRegistry
import core.SdkFactory
import base.AppContext
import helpers.InAppHelper
import model.inapp.MessageEventType
import model.user.GeoLocation
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import payloads.prepareBundle
import pushbase.PushInstanceProvider
import sdk.SdkInstance
import sdk.inapp.PushInAppEvent
import utils.isValidJson

/**
 * typeId is read only by toString; every other method ignores it.
 */
class PushHelper(val typeId: Int) {

    constructor(flag: Boolean) : this(0)

    /**
     * Any failure while creating the default channel is caught and logged here, so callers never
     * get an exception from channel setup.
     */
    fun createChannels(context: Context) {
        try {
            MoEPushHelper.logMessage(
                message = { "$TAG createMoEngageChannels() : " }
            )
            createDefaultChannel(context)
        } catch (throwable: Throwable) {
            MoEPushHelper.logMessage(
                logLevel = 1,
                error = throwable,
                message = { "$TAG createMoEngageChannels() : " }
            )
        }
    }

    /**
     * The Bundle must carry the app id under "moe_app_id". A payload with no matching registered
     * instance is logged and dropped, and nothing else is done with it.
     */
    fun handlePushPayload(context: Context, pushPayload: Bundle) {
        // Runs before the log and the app id lookup, so both read the Bundle as prepareBundle
        // leaves it.
        pushPayload.prepareBundle()
        AppUtils.logPayload(TAG, pushPayload)
        val sdkInstance = getInstanceFromPayload(pushPayload)
        if (sdkInstance == null) {
            MoEPushHelper.logMessage(
                logLevel = 1,
                message = {
                    "$TAG handlePushPayload() : MoEngage SDK is not initialised, or initialised for a different environment."
                }
            )
            return
        }
        // The payload is handled inline only when the call is already off the main thread and the
        // core controller reports it is initialised. On the main thread, or before initialisation,
        // the same call is queued on the instance's task handler instead.
        if (Looper.myLooper() != Looper.getMainLooper() &&
            SdkFactory.getCoreController(sdkInstance).initialisationState.isInitialised
        ) {
            PushInstanceProvider.getControllerForInstance(sdkInstance).handlePayload(context, pushPayload)
        } else {
            val task = RenderEvent("PUSH_BASE_PUSH_WORKER_TASK", false) {
                PushInstanceProvider.getControllerForInstance(sdkInstance).handlePayload(context, pushPayload)
            }
            sdkInstance.taskHandler.submit(task)
        }
    }

    /**
     * Copies every entry into a Bundle as a string and delegates to handlePushPayload. Unlike that
     * method, any Throwable from the copy or the handling is caught and logged.
     */
    fun handleMapPayload(context: Context, pushPayload: Map<String, String>) {
        try {
            MoEPushHelper.logMessage(
                logLevel = 4,
                payload = { pushPayload.toString() },
                message = {
                    "$TAG handlePushPayload(): "
                }
            )
            val bundle = Bundle()
            for ((key, value) in pushPayload) {
                bundle.putString(key, value)
            }
            handlePushPayload(context, bundle)
        } catch (throwable: Throwable) {
            MoEPushHelper.logMessage(
                logLevel = 1,
                error = throwable,
                message = { "$TAG handlePushPayload() : " }
            )
        }
    }

    /**
     * Returns true only for the two handled action ordinals, after registering an in-app event
     * with the payload's account meta. Both casts throw ClassCastException if the payload or the
     * account meta is of another type.
     */
    fun handleInAppAction(cardActionPayload: InAppPayload): Boolean {
        val action = (cardActionPayload.actionPayload as InAppActionPayload).actionType
        // 2 is the navigation action, 7 the custom action
        return when (action.ordinal) {
            2 -> {
                InAppHelper.addAccountListener(
                    cardActionPayload.accountMeta as AccountMeta,
                    PushInAppEvent(MessageEventType.INAPP_NAVIGATION, cardActionPayload)
                )
                true
            }

            7 -> {
                InAppHelper.addAccountListener(
                    cardActionPayload.accountMeta as AccountMeta,
                    PushInAppEvent(MessageEventType.INAPP_CUSTOM_ACTION, cardActionPayload)
                )
                true
            }

            else -> {
                AppContext.defaultLogger().log {
                    "handleInAppAction(): supported only for custom action and navigation action."
                }
                false
            }
        }
    }

    /**
     * On Android 13 and above, only logs when the permission is already granted. Otherwise it
     * opens PermissionActivity with each payload entry as a string extra and raises the stored
     * request count by one. Only for the automatic flow does it then track an attempt event.
     */
    fun requestNotificationPermission(
        context: Context,
        isFromAutomaticFlow: Boolean,
        payload: Map<String, String>
    ) {
        MoEPushHelper.logMessage(
            message = { "$TAG requestNotificationPermission() : requesting push permission if needed" }
        )
        when {
            // Below API 33 the runtime notification permission does not exist, so this branch only
            // logs.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> {
                MoEPushHelper.logMessage {
                    "$TAG requestPushPermission() : Cannot request permission on devices below Android 13"
                }
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                if (AppUtils.isNotificationPermissionGranted(context)) {
                    MoEPushHelper.logMessage {
                        "$TAG requestNotificationPermission() : notification permission already granted."
                    }
                    return
                }
                val intent = Intent(context, PermissionActivity::class.java)
                payload.forEach {
                    intent.putExtra(it.key, it.value)
                }
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, or startActivity fails.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                // The count is raised before tracking, so the request_count read below is taken
                // after this increment.
                updatePushPermissionRequestCount(context = context, updateBy = 1)

                if (!isFromAutomaticFlow) return

                /** Track the permission request attempt for every SDK instance */
                try {
                    MoEPushHelper.logMessage {
                        "$TAG trackPushSelfHandledOptInAttempted(): "
                    }
                    // The try wraps the whole loop, so an exception for one instance stops
                    // tracking for every instance after it.
                    SdkRegistry.instances.values.forEach { sdkInstance ->
                        val repository =
                            PushInstanceProvider
                                .getRepositoryForInstance(context = context, sdkInstance = sdkInstance)
                        val requestAttemptCount = repository.getRequestCount()
                        // Each event carries the OS release string, a fixed action type and that
                        // instance's request count.
                        val inAppCampaign = InAppCampaign()
                        inAppCampaign.addAttribute(Build.VERSION.RELEASE, "os_version")
                        inAppCampaign.addAttribute("opt_in_pop_up", "action_type")
                        inAppCampaign.addAttribute(requestAttemptCount, "request_count")
                        InAppHelper.trackEvent(
                            context,
                            sdkInstance,
                            "MOE_NOTIFICATION_PERMISSION_REQUEST_ATTEMPTED",
                            inAppCampaign
                        )
                    }
                } catch (throwable: Throwable) {
                    MoEPushHelper.logMessage(logLevel = 1, error = throwable) {
                        "$TAG trackPushSelfHandledOptInAttempted() : "
                    }
                }
            }
        }
    }

    /**
     * Does a read-modify-write on each registered instance's preferences. A missing key counts as
     * 0, so the first call with updateBy 1 stores 1 and a second call stores 2. No bound is
     * applied, and because the try is outside the loop, one failing instance ends the loop for the
     * rest.
     */
    fun updatePushPermissionRequestCount(context: Context, updateBy: Int) {
        try {
            SdkRegistry.instances.values.forEach { sdkInstance ->
                sdkInstance.logger.log {
                    "${TAG} updatePushPermissionRequestCount() updating request count by $updateBy."
                }
                val repository = PushInstanceProvider.getRepositoryForInstance(context, sdkInstance)
                repository.sdkInstance.logger.log {
                    "updatePushPermissionRequestCount() : "
                }
                val localRepository = repository.localRepository
                val currentCount =
                    localRepository.preferences.getInt("notification_permission_request_count", 0)
                localRepository.preferences.putInt(
                    "notification_permission_request_count",
                    currentCount + updateBy
                )
            }
        } catch (throwable: Throwable) {
            MoEPushHelper.logMessage(logLevel = 1, error = throwable) {
                "$TAG updatePushPermissionRequestCount() : "
            }
        }
    }

    /**
     * Strips a "_DEBUG" suffix before the lookup, cutting at its first occurrence, so "abc_DEBUG"
     * looks up "abc". Returns null when the key is missing or the registry lookup yields null.
     */
    fun getInstanceFromPayload(pushPayload: Bundle): SdkInstance? {
        var appId = pushPayload.getString("moe_app_id", null)
        if (appId != null && appId.endsWith("_DEBUG")) {
            appId = appId.substring(0, appId.indexOf("_DEBUG"))
        }
        return appId?.let {
            SdkRegistry.getInstanceForAppId(it)
        }
    }

    // Type 4 prints as the JavaScript configuration
    override fun toString(): String {
        return when (typeId) {
            4 -> "JavascriptConfig(isJavascriptEnabled=true)"
            else -> super.toString()
        }
    }

    companion object {
        var instance: PushHelper? = null

        /**
         * create default channel if not already created.
         *
         * @param context is the reference of current context
         */
        fun createDefaultChannel(context: Context) {
            // Returns early if "moe_default_channel" already exists, so repeated calls leave an
            // existing channel untouched and never create it again.
            val manager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (manager.getNotificationChannel("moe_default_channel") != null) {
                return
            }
            val notificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel =
                NotificationChannel(
                    "moe_default_channel",
                    "General",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            // The channel is created with default importance and vibration turned on.
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        /**
         * Opens the system notification settings page for this app's package. Any failure, such as
         * no activity able to handle the intent, is logged rather than thrown.
         */
        internal fun openNotificationSettings(pushHelper: PushHelper,  context: Context) {
            try {
                MoEPushHelper.logMessage(
                    logLevel = 4,
                    message = { "$TAG openNotificationSettings() openNotificationSettings call." }
                )
                val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                if(context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (throwable: Throwable) {
                MoEPushHelper.logMessage(
                    logLevel = 1,
                    error = throwable,
                    message = { "$TAG openNotificationSettings(): "}
                )
            }
        }


        /**
         * Builds an InAppCampaign from three optional JSON object strings. Each string is skipped
         * when it is null, blank or not valid JSON per isValidJson. General values are added as
         * they are, location values become GeoLocation attributes, and date values are parsed as
         * ISO strings into target. Blank keys are skipped in all three.
         */
        @Throws(JSONException::class)
        fun parsePayloadAttributes(
            generalAttributesJson: String?,
            locationAttributesJson: String?,
            dateAttributesJson: String?,
            trackInApp: Boolean
        ): InAppCampaign {
            val inAppCampaign = InAppCampaign()
            if (generalAttributesJson != null && !generalAttributesJson.isBlank() && isValidJson(generalAttributesJson)) {
                val jsonObject = JSONObject(generalAttributesJson)
                for (key in jsonObject.keys()) {
                    if (!key.isNullOrBlank()) inAppCampaign.addAttribute(jsonObject[key], key)
                }
            }
            if (locationAttributesJson != null && !locationAttributesJson.isBlank() && isValidJson(locationAttributesJson)) {
                val jsonObject = JSONObject(locationAttributesJson)
                for (key in jsonObject.keys()) {
                    // A value that is not a JSON object fails this cast with ClassCastException,
                    // which is not the declared JSONException. A missing latitude or longitude
                    // makes getDouble throw JSONException.
                    val location = jsonObject[key] as JSONObject
                    if (!key.isNullOrBlank()) inAppCampaign.addAttribute(
                        GeoLocation(
                            location.getDouble("latitude"),
                            location.getDouble("longitude")
                        ), key
                    )
                }
            }
            if (dateAttributesJson != null && !dateAttributesJson.isBlank() && isValidJson(dateAttributesJson)) {
                val jsonObject = JSONObject(dateAttributesJson)
                // Values are read as ISO date strings, parsed, and stored under their key in the
                // date attributes (target), not as general attributes.
                for (key in jsonObject.keys()) {
                    if (!key.isNullOrBlank()) {
                        val value = jsonObject.getString(key)
                        if (!key.isBlank()
                        ) (inAppCampaign.target as MutableMap<String, Date>)[key] = DateUtils.parseIsoDate(value)
                    }
                }
            }
            // Only a false flag is written; true keeps whatever default InAppCampaign sets.
            if (!trackInApp) inAppCampaign.trackInApp = false
            return inAppCampaign
        }

        /**
         * Prefix used in every log message from this class.
         */
        private const val TAG = "PushBase_8.3.2_PushHelper"
    }
}
