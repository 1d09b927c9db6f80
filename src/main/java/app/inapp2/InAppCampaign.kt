/*
 * Serves three roles chosen by constructor, and each method casts the untyped data, owner and
 * target slots to the types its role needs. The no-arg form collects web in-app attributes through
 * addAttribute, and buildPayload turns them into a JSON payload of string-encoded attribute groups
 * and times. The holder form listens to the consent web view: onReady shows a
 * ConsentDialogFragment through the holder's fragment manager and onClose dismisses it, both under
 * the holder's lock and both reporting to the holder's listener. The four-argument form records a
 * campaign show through updateShowState. Calling a method on an instance from another constructor
 * raises ClassCastException, which only addAttribute catches and logs.
 */
package app.inapp2

import android.content.Context
import android.location.Location
import campaign.CappingInfo
import app.core.OptOutEvent
import consent.ConsentDialogFragment
import consent.ConsentListener
import consent.ConsentSink
import inapp.InAppInstanceProvider
import inapp.getCampaignById
import inapp.updateCache
import inapp.updateCampaignState
import zennonex.config.Event
import zennonex.config.ExperienceType
import zennonex.config.ZennonexConfig
import logging.Logger
import helpers.InAppHelper
import model.user.GeoLocation
import org.json.JSONArray
import org.json.JSONObject
import sdk.SdkInstance
import app.storage.KeyValueStore
import time.TimeUtils
import utils.CoreUtils
import java.util.Date

class InAppCampaign : ConsentListener {
    /**
     * Context, attribute map or consent configuration, depending on the constructor used.
     */
    @JvmField
    var data: Any? = null

    /**
     * SDK instance, location attribute map or dialog holder, depending on the constructor used.
     */
    @JvmField
    val owner: Any

    /**
     * Campaign id, date attribute map or consent view, depending on the constructor used.
     */
    @JvmField
    val target: Any

    /**
     * Read by buildPayload and updateShowState: false makes buildPayload add N_I_E, and true makes
     * updateShowState skip campaigns whose template is not SELF_HANDLED; onReady sets it to false.
     */
    @JvmField
    var trackInApp: Boolean = false

    constructor(
        context: Context,
        sdkInstance: SdkInstance,
        campaignId: String,
        trackInApp: Boolean,
    ) {
        data = context
        owner = sdkInstance
        target = campaignId
        this.trackInApp = trackInApp
    }

    constructor() {
        // Raw attributes go into data; buildPayload sorts them into owner (locations) and target
        // (dates), and those entries stay in the maps after the call.
        data = LinkedHashMap<String, Any>()
        owner = LinkedHashMap<String, GeoLocation>()
        target = LinkedHashMap<String, Date>()
        trackInApp = true
    }

    /**
     * Leaves data null, so isDismissDisabled returns false unless data is later set to a
     * ZennonexConfig.
     */
    constructor(holder: InAppDialogHolder, consentView: ConsentSink) {
        // The slots are used by onReady and onClose: owner gives the lock, fragment manager and
        // listener, and target is handed to the dialog fragment.
        owner = holder
        target = consentView
    }

    /**
     * Adds a key-value attribute to be passed to the Consent CMP JS layer.
     */
    fun addAttribute(value: Any?, attributeName: String) {
        // Null values and blank names such as "  " are dropped without logging; a repeated name
        // replaces the earlier value.
        if (value != null) {
            try {
                if (!attributeName.isBlank()) {
                    (data as LinkedHashMap<String, Any>)[attributeName] = value
                }
            } catch (e: Throwable) {
                Logger.print(1, e) {
                    "Error adding web in-app attributes"
                }
            }
        }
    }

    /**
     * Whether the dialog of the given experience type blocks dismissal.
     */
    fun isDismissDisabled(type: ExperienceType): Boolean {
        // Null data gives false, but a non-null value that is not a ZennonexConfig throws
        // ClassCastException here because the cast is not a safe cast.
        val config = data as ZennonexConfig? ?: return false
        // The when has no else, so these branches cover every ExperienceType; comparing with true
        // turns a null anywhere in the chain into false.
        return when (type) {
            ExperienceType.Modal -> config.getTheme()?.getModal()?.getContainer()?.getBackdrop()?.disableContentInteractions == true
            ExperienceType.Banner -> config.getTheme()?.getModal()?.getContainer()?.getBackdrop()?.disableContentInteractions == true
        }
    }

    /**
     * Builds the serialized payload (JSONObject) used to populate JavaScript variables
     * like `EVENT_ATTRS`, `EVENT_ATTRS_CUST`, `EVENT_G_TIME`, `EVENT_L_TIME`, etc.
     */
    fun buildPayload(): JSONObject {
        // Collects the accepted attributes; its attributes and customAttributes objects and its
        // tracked flag are read after the loop.
        val campaignPayloadHandler = OptOutEvent(4)
        // LinkedHashMap keeps insertion order, so attributes are processed in the order they were
        // added.
        val iterator = (data as LinkedHashMap<String, Any>).entries.iterator()

        val dateProperties = target as LinkedHashMap<String, Date>
        val geoProperties = owner as LinkedHashMap<String, GeoLocation>

        while (iterator.hasNext()) {
            val (key, value) = iterator.next()
            try {
                Logger.print { "process2(): gather = ${key}->${value}" }
                // Values of any other type are logged and skipped; a failure on one entry is
                // caught so the remaining entries are still processed.
                if (value is String || value is Int || value is Long || value is Double || value is Float || value is Boolean || value is Date || value is GeoLocation || value is JSONArray || value is JSONObject || value is Location) {
                    if (value is GeoLocation) {
                        geoProperties[key] = value
                    } else if (value is Location) {
                        // Only latitude and longitude are kept from the Location.
                        geoProperties[key] = GeoLocation(value.latitude, value.longitude)
                    } else if (value is Date) {
                        dateProperties[key] = value
                    } else if (value is JSONArray) {
                        campaignPayloadHandler.addAttribute(CoreUtils.jsonArrayToList(value), key)
                    } else if (value is JSONObject) {
                        campaignPayloadHandler.addAttribute(CoreUtils.jsonObjectToMap(value), key)
                    } else {
                        campaignPayloadHandler.addAttribute(value, key)
                    }
                } else {
                    Logger.print(1) { "Facing issues in processing attribute: ${key}" }
                }
            } catch (t : Throwable) {
                Logger.print(1, t) { "Error processing web in-app attribute" }
            }
        }

        // Build the timestamp and location entries of the custom attributes.
        val dateIterator = dateProperties.entries.iterator()
        // The timestamp and location arrays below are appended to this object, so they count
        // towards EVENT_ATTRS_CUST.
        val customAttributes: JSONObject = campaignPayloadHandler.customAttributes

        while (dateIterator.hasNext()) {
            val (k, v) = dateIterator.next()
            try {
                val jsonArray: JSONArray
                // Each date becomes one object holding its trimmed name and epoch millis: "signup"
                // at Date(1000) gives {"timestamp":[{"signup":1000}]}. A non-array value already
                // under "timestamp" makes getJSONArray throw, and that date is logged and skipped.
                jsonArray = if (customAttributes.has("timestamp")) {
                    customAttributes.getJSONArray("timestamp")
                } else {
                    JSONArray()
                }
                jsonArray.put(JSONObject().apply {
                    put(k.trim(), v.time)
                })
                customAttributes.put("timestamp", jsonArray)
            } catch (t: Throwable) {
                Logger.print(1, t) { "Error adding timestamp attribute" }
            }
        }

        for ((k, v) in geoProperties) {
            try {
                val jsonArray: JSONArray
                jsonArray = if (customAttributes.has("location")) {
                    customAttributes.getJSONArray("location")
                } else {
                    JSONArray()
                }
                jsonArray.put(JSONObject().apply {
                    // Encoded as "latitude,longitude", so GeoLocation(12.5, 77.25) gives
                    // "12.5,77.25".
                    put(k.trim(), "${v.latitude},${v.longitude}")
                })
                customAttributes.put("location", jsonArray)
            } catch (t: Throwable) {
                Logger.print(1, t) { "Error adding location attribute" }
            }
        }

        if (!this.trackInApp) {
            campaignPayloadHandler.tracked = false
        }

        val jsonObject = JSONObject()
        val attributes: JSONObject = campaignPayloadHandler.attributes
        // EVENT_ATTRS holds "{}" only when both groups are empty; with empty attributes but
        // non-empty custom attributes only EVENT_ATTRS_CUST is written. Both values are JSON text,
        // not nested objects.
        var shouldAddDefault = false
        if (attributes.length() > 0) {
            jsonObject.put("EVENT_ATTRS", attributes.toString())
        } else {
            shouldAddDefault = true
        }

        if (customAttributes.length() > 0) {
            jsonObject.put("EVENT_ATTRS_CUST", customAttributes.toString())
            shouldAddDefault = false
        }

        if (shouldAddDefault) {
            jsonObject.put("EVENT_ATTRS", JSONObject().toString())
        }

        // EVENT_G_TIME is the epoch millis as a string; EVENT_L_TIME comes from
        // TimeUtils.getTimestamp.
        jsonObject.put("EVENT_G_TIME", System.currentTimeMillis().toString()).put(
            "EVENT_L_TIME",
            TimeUtils.getTimestamp()
        )

        if (!campaignPayloadHandler.tracked) {
            jsonObject.put("N_I_E", 1)
        }

        return jsonObject
    }

    override fun onClose(event: Event) {
        val holder = owner as InAppDialogHolder
        // The holder's listener gets closeWithSuccess with the event exactly once, whether the
        // fragment is missing, dismissed or fails to dismiss.
        synchronized(holder.lock) {
            val fragment = holder.findDialogFragment()
            if (fragment != null) {
                try {
                    val dialogFragment = fragment as? ConsentDialogFragment
                    dialogFragment?.dismissAllowingStateLoss()
                    holder.listener?.closeWithSuccess(event)
                } catch (e: Exception) {
                    holder.isShowing = false
                    holder.listener?.closeWithSuccess(event)
                }
            } else {
                holder.isShowing = false
                holder.listener?.closeWithSuccess(event)
            }
        }
    }

    override fun onReady() {
        val holder = owner as InAppDialogHolder
        val lock = holder.lock
        val consentView = target as ConsentSink
        synchronized(lock) {
            // The same guard as createWebView: a dialog already marked as showing or still
            // attached under the tag is not shown again.
            if (holder.isShowing || holder.findDialogFragment() != null) {
                return
            }
            try {
                val callback = DialogCallback(holder, 0)
                val fragment = ConsentDialogFragment()
                fragment.consentView = consentView
                fragment.callback = callback
                val config = data as ZennonexConfig?
                val type = config?.getExperiences()?.getConsent()?.type ?: ExperienceType.Banner
                // With data left null by the holder constructor, isDismissDisabled returns false
                // and the dialog stays cancelable.
                fragment.isCancelable = !isDismissDisabled(type)
                val manager = holder.managerRef.get()
                var handled = false
                // A live manager shows the dialog and sets isShowing; a destroyed manager reports
                // closeWithError if a listener exists; a null manager falls to the block below.
                if (manager != null) {
                    if (!manager.isDestroyed) {
                        fragment.display(manager)
                        holder.isShowing = true
                        handled = true
                    } else {
                        holder.isShowing = false
                        val listener = holder.listener
                        if (listener != null) {
                            listener.closeWithError()
                            handled = true
                        }
                    }
                }
                if (!handled) {
                    // No usable fragment manager: report the dialog as not shown.
                    holder.isShowing = false
                    holder.listener?.closeWithError()
                }
            } catch (e: Exception) {
                // Any exception while building or showing the dialog is reported as a failed show.
                holder.isShowing = false
                holder.listener?.closeWithError()
            }
            // Runs after every attempt that passed the guard, whether the dialog showed or failed;
            // the early return above skips it.
            trackInApp = false
        }
    }

    /**
     * Records that the campaign was shown: stores the show time and increments the show count.
     */
    fun updateShowState() {
        // This cast is outside the try, so a wrong instance throws to the caller instead of being
        // logged.
        val sdkInstance = owner as SdkInstance
        try {
            sdkInstance.logger.log { "updateShowState() : updating campaign state" }
            val currentTime = CoreUtils.currentMillis()
            val repository = InAppInstanceProvider.getRepository(data as Context, sdkInstance)
            // A campaign id with no stored entity ends the call without writing anything.
            val entity = repository.getCampaignById(target as String) ?: return
            val campaign = InAppHelper.parseCampaignPayload(entity)
            val shouldTrack = trackInApp
            val campaignMeta = campaign.campaignMeta
            // Writes happen only when trackInApp is false or the template type is SELF_HANDLED.
            if (shouldTrack && campaignMeta.templateType != "SELF_HANDLED") {
                sdkInstance.logger.log { "updateShowState() : campaign is not self handled" }
                return
            }
            // Written before the state update, so a later failure in updateCampaignState or
            // updateCache leaves this time already stored.
            repository.localRepository.preferences.putLong("MOE_LAST_IN_APP_SHOWN_TIME", currentTime)
            val state = campaign.campaignState
            // The show count goes up by one, e.g. 3 to 4, and the clicked flag is kept.
            val updated = repository.updateCampaignState(
                CappingInfo(state.showCount + 1L, currentTime, state.isClicked),
                campaignMeta.campaignId
            )
            repository.updateCache()
            sdkInstance.logger.log { "updateShowState() : updated rows: $updated" }
        } catch (e: Exception) {
            // All failures inside the try, including the Context cast and the repository calls,
            // are logged and not rethrown.
            sdkInstance.logger.log(1, e) { "updateShowState() : failed" }
        }
    }
}
