/*
 * Turns JSON payloads that each carry a "data" object, plus account fields read by SdkMetaFactory,
 * into typed SDK events: tracked events, user attributes, opt-outs, in-app messages, push tokens
 * and service payloads. The instance method parseTrackEvent and the static parsers in the
 * companion share no state. Each reads one JSONObject and returns a new event, and throws org.json
 * exceptions when a required key is absent. clearRemoteConfig works on the repository of one
 * SdkInstance: it wipes cached data and the stored remote configuration, sets its sync times to
 * zero and sets its registration flag to false.
 */
package app.back

import base.AppContext
import meta.SdkMetaFactory
import campaign.DisplayRules
import app.core.CampaignData
import app.core.InAppHandler
import app.core.OptOutEvent
import app.event.AccountMeta
import app.event.DataCategory
import app.event.InAppAction
import app.event.InAppEvent
import app.event.PayloadKind
import app.event.TrackEvent
import app.event.TokenEvent
import app.event.UserAttributeEvent
import app.inapp2.InAppCampaign
import app.events.PayloadTransformerLog
import text.StringUtils
import model.user.GeoLocation
import net.valroza.RemoteConfigLogMessage
import core.SdkFactory
import logging.Logger
import sdk.SdkInstance
import storage.DatabaseHelper
import app.database.DeleteRunnable
import datastore.RemoteStore
import context.CampaignContext
import sdk.model.InAppPayload
import campaign.SelfHandledInApp
import push.ServiceType
import android.content.Context
import java.util.LinkedHashMap
import org.json.JSONObject

class CampaignPayloadParser {

    fun clearRemoteConfig(context: Context, sdkInstance: SdkInstance) {
        Logger.print(sdkInstance.logger, 0, null, null, RemoteConfigLogMessage(this, 11), 7)
        val repository = SdkFactory.getRepositoryForInstance(context, sdkInstance)
        repository.localRepository.clearDataPoints()
        repository.localRepository.clearBatches()
        repository.localRepository.clearDeviceAttributes()
        repository.localRepository.clearAttributeCache()
        repository.clearPushTokens()
        // The config sync time is set to 0 so it is older than any real timestamp; the last sync
        // time gets the same reset at the end.
        repository.setConfigSyncTime(0L)
        val dataAccessor = repository.localRepository.dataAccessor
        val store = dataAccessor.keyValueStore
        val selectionArgs = arrayOf("remote_configuration")
        // The key-value store's data source must be a RemoteStore whose helper is a
        // DatabaseHelper; these casts sit outside the try, so another type throws
        // ClassCastException and stops the rest of the reset.
        val dbAdapter = (store.dataSource as RemoteStore).dbAdapter
        // Only the SQL delete is guarded: a failure is logged with a DeleteRunnable message and
        // the reset still goes on to the preference removal and session clearing.
        try {
            (dbAdapter.dbHelper as DatabaseHelper).writableDatabase.delete("KEY_VALUE_STORE", "key = ?", selectionArgs)
        } catch (th: Throwable) {
            Logger.print(1, th, null, DeleteRunnable(dbAdapter, 1), 4)
        }
        // The same key is also dropped from preferences, so the configuration is removed from both
        // the table and the accessor's preference store.
        dataAccessor.preference.remove("remote_configuration")
        repository.setRegistered(false)
        repository.clearSession()
        repository.setLastSyncTime(0L)
    }

    /**
     * Requires a "data" object with a non-blank eventName, else getJSONObject or getString throws
     * JSONException or the check below throws IllegalStateException; the optional eventAttributes
     * object feeds three attribute sections into one InAppCampaign.
     */
    fun parseTrackEvent(eventPayloadJson: JSONObject): TrackEvent {
        val accountMeta = SdkMetaFactory.accountMetaFromJson(eventPayloadJson)
        val data = eventPayloadJson.getJSONObject("data")
        val eventName = data.getString("eventName")
        if (eventName == null || StringUtils.isBlank(eventName)) {
            throw IllegalStateException("Event name cannot be null or empty")
        }
        val eventAttributes = data.optJSONObject("eventAttributes")
        val campaign = InAppCampaign()
        // An absent or empty eventAttributes skips all three sections, including their
        // empty-section log lines, and the campaign is returned with no attributes.
        if (eventAttributes != null && eventAttributes.length() != 0) {
            val generalAttributes = eventAttributes.optJSONObject("generalAttributes")
            // Each section has its own try, so a bad value in one section is logged and the later
            // sections still run; attributes added before the failing key stay in the campaign.
            try {
                if (generalAttributes == null || generalAttributes.length() == 0) {
                    Logger.print(AppContext.logger(), 0, null, null, PayloadTransformerLog.APPEND_GENERAL, 7)
                } else {
                    val keys = generalAttributes.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        if (key != null && !StringUtils.isBlank(key)) {
                            // General values go in as the raw JSON value from get, so a number
                            // stays a number and a nested object stays a JSONObject.
                            campaign.addAttribute(generalAttributes.get(key), key)
                        }
                    }
                }
            } catch (th: Throwable) {
                Logger.print(1, th, null, PayloadTransformerLog.APPEND_GENERAL_FAILURE, 4)
            }
            val dateTimeAttributes = eventAttributes.optJSONObject("dateTimeAttributes")
            try {
                if (dateTimeAttributes == null || dateTimeAttributes.length() == 0) {
                    Logger.print(AppContext.logger(), 0, null, null, PayloadTransformerLog.APPEND_DATE, 7)
                } else {
                    val keys = dateTimeAttributes.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        if (key != null && !StringUtils.isBlank(key)) {
                            // Each date value must be a string that DateUtils.parseIsoDate
                            // accepts; the parsed result goes into campaign.target rather than
                            // through addAttribute.
                            val string = dateTimeAttributes.getString(key)
                            if (!StringUtils.isBlank(key)) {
                                // Dates are stored in campaign.target, keyed by attribute name.
                                (campaign.target as MutableMap<String, Any>).put(key, DateUtils.parseIsoDate(string))
                            }
                        }
                    }
                }
            } catch (th: Throwable) {
                Logger.print(1, th, null, PayloadTransformerLog.APPEND_DATE_FAILURE, 4)
            }
            val locationAttributes = eventAttributes.optJSONObject("locationAttributes")
            try {
                if (locationAttributes == null || locationAttributes.length() == 0) {
                    Logger.print(AppContext.logger(), 0, null, null, PayloadTransformerLog.APPEND_LOCATION, 7)
                } else {
                    val keys = locationAttributes.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        if (!StringUtils.isBlank(key)) {
                            // Each location key must map to an object with numeric latitude and
                            // longitude, e.g. {"home":{"latitude":12.5,"longitude":77.6}} adds
                            // GeoLocation(12.5, 77.6) under "home"; a missing coordinate throws
                            // and ends the location section.
                            val location = locationAttributes.getJSONObject(key)
                            campaign.addAttribute(
                                GeoLocation(location.getDouble("latitude"), location.getDouble("longitude")),
                                key
                            )
                        }
                    }
                }
            } catch (th: Throwable) {
                Logger.print(AppContext.logger(), 1, th, null, PayloadTransformerLog.APPEND_LOCATION_FAILURE, 4)
            }
        }
        // isNonInteractive defaults to false, so trackInApp is changed only when the payload sets
        // it to true.
        if (data.optBoolean("isNonInteractive", false)) {
            campaign.trackInApp = false
        }
        return TrackEvent(accountMeta, eventName, campaign)
    }

    companion object {
        /**
         * Reads attributeName and type from "data", then reads the value by the category's
         * ordinal: ordinal 0 keeps whatever JSON value attributeValue holds, ordinal 1 reads it as
         * a string, and ordinal 2 ignores attributeValue and builds a GeoLocation from the
         * locationAttribute object.
         */
        @JvmStatic
        fun parseUserAttribute(userAttributeJson: JSONObject): UserAttributeEvent {
            val accountMeta = SdkMetaFactory.accountMetaFromJson(userAttributeJson)
            val data = userAttributeJson.getJSONObject("data")
            val attributeName = data.getString("attributeName")
            // type is uppercased before valueOf, so "abc" and "ABC" pick the same constant; a name
            // with no matching constant throws IllegalArgumentException.
            val dataCategory = DataCategory.valueOf(data.getString("type").uppercase())
            // Any ordinal above 2 falls to the else branch and throws
            // NoWhenBranchMatchedException.
            return when (dataCategory.ordinal) {
                0 -> UserAttributeEvent(accountMeta, attributeName, data.get("attributeValue"), dataCategory)
                1 -> UserAttributeEvent(accountMeta, attributeName, data.getString("attributeValue"), dataCategory)
                2 -> {
                    val location = data.getJSONObject("locationAttribute")
                    UserAttributeEvent(
                        accountMeta,
                        attributeName,
                        GeoLocation(location.getDouble("latitude"), location.getDouble("longitude")),
                        dataCategory
                    )
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Builds an opt-out from data.type, matched case-insensitively against PayloadKind, and
         * the required boolean data.state; if either key is missing, JSONException is thrown.
         */
        @JvmStatic
        fun parseOptOut(optOutJson: JSONObject): OptOutEvent {
            val data = optOutJson.getJSONObject("data")
            return OptOutEvent(
                SdkMetaFactory.accountMetaFromJson(optOutJson),
                PayloadKind.valueOf(data.getString("type").uppercase()),
                data.getBoolean("state")
            )
        }

        /**
         * All in-app fields except widgetId are required: campaignId, campaignName,
         * campaignContext with cid, and selfHandled with payload, dismissInterval and displayRules
         * holding screenName and a contexts array.
         */
        @JvmStatic
        fun parseInAppMessage(eventPayloadJson: JSONObject): InAppEvent {
            val inApp = eventPayloadJson.getJSONObject("data")
            val accountMeta = SdkMetaFactory.accountMetaFromJson(eventPayloadJson)
            // campaignContext is passed three ways: its cid, the raw object and a string map from
            // AppUtils.parseStringMap. The account meta is rebuilt from the parsed appId with the
            // fixed second argument 1, and widgetId falls back to -1 when absent.
            return InAppEvent(
                accountMeta,
                InAppAction.valueOf(inApp.getString("type").uppercase()),
                InAppPayload(
                    CampaignData(
                        inApp.getString("campaignId"),
                        inApp.getString("campaignName"),
                        CampaignContext(
                            inApp.getJSONObject("campaignContext").getString("cid"),
                            inApp.getJSONObject("campaignContext"),
                            AppUtils.parseStringMap(inApp.getJSONObject("campaignContext"))
                        )
                    ),
                    AccountMeta(accountMeta.appId, 1),
                    SelfHandledInApp(
                        inApp.getJSONObject("selfHandled").getString("payload"),
                        inApp.getJSONObject("selfHandled").getLong("dismissInterval"),
                        DisplayRules(
                            inApp.getJSONObject("selfHandled").getJSONObject("displayRules").getString("screenName"),
                            AppUtils.parseStringSet(
                                inApp.getJSONObject("selfHandled").getJSONObject("displayRules").getJSONArray("contexts"),
                                false
                            )
                        )
                    )
                ),
                inApp.optInt("widgetId", -1)
            )
        }

        /**
         * Reads data.token and data.service; service is uppercased to match a ServiceType
         * constant, and an unknown name throws IllegalArgumentException.
         */
        @JvmStatic
        fun parseTokenEvent(json: JSONObject): TokenEvent {
            val data = json.getJSONObject("data")
            return TokenEvent(
                SdkMetaFactory.accountMetaFromJson(json),
                data.getString("token"),
                ServiceType.valueOf(data.getString("service").uppercase())
            )
        }

        /**
         * Copies every key of data.payload into a map of strings, then pairs it with the
         * ServiceType named by data.service.
         */
        @JvmStatic
        fun parsePayloadWithService(json: JSONObject): InAppHandler {
            val data = json.getJSONObject("data")
            val payloadJson = data.getJSONObject("payload")
            val values = LinkedHashMap<String, String>()
            val keys = payloadJson.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Values are read with getString, so each map entry is a String, and LinkedHashMap
                // keeps the order given by payloadJson.keys().
                values.put(key, payloadJson.getString(key))
            }
            // toMap copies the entries, so the handler's map is separate from values.
            val jsonPayload = values.toMap()
            return InAppHandler(jsonPayload, ServiceType.valueOf(data.getString("service").uppercase()))
        }
    }
}
