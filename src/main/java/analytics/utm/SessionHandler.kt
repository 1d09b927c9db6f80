/*
 * Holds the current user session for one SDK instance: it loads the session from preferences at
 * construction, then on each activity start or notification click decides whether to keep it,
 * retag it or replace it. onActivityStart and onNotificationClicked work out a traffic source and
 * pass it to update. Under a shared lock, update either sets that source on the existing session
 * or calls renewSession. renewSession cancels scheduled report jobs, tracks a session-expired
 * event and calls createNewSession, which persists the session and notifies tracker observers.
 * currentSession is mutable state that every one of these paths reads or replaces.
 */
package analytics.utm

import model.TrafficSource
import model.UserSession
import app.back.AppUtils
import app.back.DateUtils
import app.core.ActivityInfo
import app.core.notifier.CoreNotifier
import app.core.notifier.SessionChangeLog
import app.logging.PushNotificationHandler
import app.tasks.BuildDataMapLambda
import core.UserStateEvent
import core.notifier.TrackingData
import helpers.InAppHelper
import reflection.SerializerFactory
import core.SdkFactory
import reports.ReportLogMessage
import reports.ReportScheduler
import reports.SdkEventType
import logging.Logger
import messages.ActivityStartLambda
import sdk.SdkInstance
import datamap.DataMapBuilder
import android.content.Context
import java.util.Date
import java.util.UUID
import org.json.JSONObject

internal class SessionHandler(val context: Context, val sdkInstance: SdkInstance) {
    /**
     * Guards renewSession and update. update calls renewSession while already holding it, which
     * works because JVM monitors are reentrant.
     */
    private val lock = Any()

    /**
     * Null means no stored or parsable session. In that case the next update call always renews.
     */
    var currentSession: UserSession? = null

    /**
     * Once true, later onActivityStart calls skip source detection for the lifetime of this
     * handler.
     */
    private var appOpenProcessed = false

    init {
        // Reads the persisted session JSON. A null or blank value gives a null session without any
        // parsing.
        val userSession =
            SdkFactory.getRepositoryForInstance(context, sdkInstance).localRepository.dataAccessor.preference.getString("user_session", null)
        currentSession = try {
            userSession.takeIf { it.isNullOrBlank().not() }?.let {
                val sessionJson = JSONObject(it)
                UserSession(
                    sessionJson.getString("session_id"),
                    sessionJson.getString("start_time"),
                    SerializerFactory.trafficSourceFromJson(sessionJson),
                    sessionJson.getLong("last_interaction_time")
                )
            }
        } catch (exception: Exception) {
            // A missing key or malformed JSON is logged with code 2 and leaves the handler with no
            // session instead of throwing from the constructor.
            Logger.print(1, exception, message = ConstantLogLambda()(this, 2))
            null
        }
    }

    /**
     * Cancels pending report jobs and records the expiry of the old session before the replacement
     * is created and becomes current.
     */
    fun renewSession(context: Context, newSource: TrafficSource?) {
        synchronized(lock) {
            sdkInstance.logger.log { "Core_AnalyticsHandler batchPreviousDataAndCreateNewSession() : Will batch data and create a new session." }
            ReportScheduler.cancelJobs(context, sdkInstance)
            sdkInstance.logger.log(message = ReportLogMessage.syncDataAsync)
            SdkFactory.getEventTracker(sdkInstance).trackEvent(
                context,
                SdkEventType.USER_SESSION_EXPIRED
            )
            createNewSession(context, newSource)
        }
    }

    /**
     * Creates and persists a new session.
     */
    fun createNewSession(context: Context, newSource: TrafficSource?) {
        val sessionId = UUID.randomUUID().toString()
        val sessionStartTime = System.currentTimeMillis()
        val sessionDate: Date = Date()
        sessionDate.time = sessionStartTime
        val timeStamp =
            DateUtils.formatDate(
                sessionDate
            )

        val session = UserSession(
            sessionId,
            timeStamp,
            newSource,
            sessionStartTime
        )
        // The session becomes current before it is saved, so readers of currentSession see it even
        // if persisting fails.
        currentSession = session

        sdkInstance.logger.log { "Core_AnalyticsHandler createAndPersistNewSession() : $currentSession" }
        SdkFactory.getRepositoryForInstance(context, sdkInstance).saveUserSession(session)

        sdkInstance.logger.log(message = SessionChangeLog(session))
        val tracker = CoreNotifier.getTracker(sdkInstance)
        tracker.sdkInstance.logger.log(message = SessionChangeLog(tracker, session))
        val buildData = BuildDataMapLambda(session, 3)
        val data = DataMapBuilder()
        // The builder has to be filled before it is wrapped in the SESSION_CHANGED notification.
        buildData.invoke(data)
        tracker.notifyObservers(
            TrackingData(
                UserStateEvent.SESSION_CHANGED, true,
                data
            )
        )
    }

    /**
     * Clears the in-memory session first and then the stored one. This does not take the lock.
     */
    fun deleteUserSession() {
        sdkInstance.logger.log { "Core_AnalyticsHandler deleteUserSession() : " }
        currentSession = null
        SdkFactory.getRepositoryForInstance(context, sdkInstance).clearSession()
    }

    fun onActivityStart(activityInfo: ActivityInfo) {
        sdkInstance.logger.log(message = ActivityStartLambda(3, this, activityInfo))
        if (currentSession != null) sdkInstance.logger.log { "Core_AnalyticsHandler onActivityStart() : Existing session: $currentSession" }
        // If the SDK is disabled or the app is inactive, appOpenProcessed stays false, so a later
        // activity start can still process the open.
        if (AppUtils.isSdkEnabled(context, sdkInstance) && AppUtils.isAppActive(context, sdkInstance)) {
            if (appOpenProcessed) {
                sdkInstance.logger.log { "Core_AnalyticsHandler onActivityStart() : App Open already processed." }
                return
            }

            try {
                sdkInstance.logger.log { "Core_AnalyticsHandler updateUserSessionIfRequired() : " }
                val helper = PushNotificationHandler(sdkInstance, 17)
                val uri = activityInfo.uri
                // The URI is checked first. Campaign data found there wins over anything in the
                // extras.
                var source: TrafficSource? = uri?.let { helper.getTrafficSourceFromUri(it) }
                // Falls back to the push payload, then to an empty source
                if (uri == null || InAppHelper.isEmptyCampaignData(source)) {
                    val extras = activityInfo.extras
                    source = extras?.let { helper.getTrafficSourceFromExtras(it) }
                    if (extras == null || InAppHelper.isEmptyCampaignData(source)) {
                        source = TrafficSource()
                    }
                }

                sdkInstance.logger.log { "Core_AnalyticsHandler updateUserSessionIfRequired() : Computed Source: $source" }

                update(context, source)
            } catch (exception: Exception) {
                sdkInstance.logger.log(1, exception) {
                    "Core_AnalyticsHandler updateUserSessionIfRequired() : "
                }
            }
            // This is set even when update threw, so a failed detection is not retried on later
            // starts.
            appOpenProcessed = true
        }

    }

    /**
     * Unlike onActivityStart, this has no once-only flag, so every click made while the SDK is
     * enabled and the app is active reaches update.
     */
    fun onNotificationClicked(source: TrafficSource?) {
        try {
            sdkInstance.logger.log { "Core_AnalyticsHandler onNotificationClicked() : Source: $source" }
            if (AppUtils.isSdkEnabled(context, sdkInstance) && AppUtils.isAppActive(context, sdkInstance)) {
                update(context, source)
            }
        } catch (exception: Exception) {
            sdkInstance.logger.log(1, exception) { "Core_AnalyticsHandler onNotificationClicked() : " }
        }
    }

    /**
     * An empty session that started recently takes the new source in place. Otherwise the session
     * is renewed on expiry or on a meaningful source change.
     */
    fun update(context: Context, newSource: TrafficSource?) {
        synchronized(lock) {
            sdkInstance.logger.log { "Core_AnalyticsHandler updateSessionIfRequired() : New source: $newSource" }
            if (currentSession == null) {
                sdkInstance.logger.log { "Core_AnalyticsHandler updateSessionIfRequired() : No saved session, creating a new session." }
                renewSession(context, newSource)
                return
            }

            sdkInstance.logger.log { "Core_AnalyticsHandler updateSessionIfRequired() : Current Session: $currentSession" }
            currentSession?.let { session ->

                val currentTime = System.currentTimeMillis()

                // An existing session is kept as it is when it already has campaign data or
                // started more than 3 whole seconds ago.
                if (!InAppHelper.isEmptyCampaignData(session.source) ||
                    (currentTime - DateUtils.parseDate(session.startTime).time).div(1000) > 3
                ) {
                    sdkInstance.logger.log { "Core_AnalyticsHandler updateSessionIfRequired() : Cannot update existing session, will create new session if required." }
                    /*
                     * The session expiry is also checked when the existing session is not updated.
                     */

                    if (session.lastInteractionTime + sdkInstance.remoteConfig.sessionConfig.sessionTimeout < System.currentTimeMillis()) {
                        sdkInstance.logger.log { "Core_AnalyticsHandler updateSessionIfRequired() : Previous session expired, creating a new one." }
                        renewSession(context, newSource)
                        return
                    }

                    // Checks whether a changed source needs a new session
                    val currentSource = session.source

                    // When the current source is empty and the new one is not, the session renews.
                    // When the new source is empty, it never renews. When both are non-empty, it
                    // renews only if they differ.
                    if (
                        (!InAppHelper.isEmptyCampaignData(currentSource) || !InAppHelper.isEmptyCampaignData(newSource))
                        && (InAppHelper.isEmptyCampaignData(currentSource) && !InAppHelper.isEmptyCampaignData(newSource)
                                || (InAppHelper.isEmptyCampaignData(currentSource) || !InAppHelper.isEmptyCampaignData(newSource))
                                && currentSource != newSource)
                    ) {
                        sdkInstance.logger.log { "Core_AnalyticsHandler updateSessionIfRequired() : Source changed, will create a new session" }
                        renewSession(context, newSource)
                    }
                    // None of these branches changes the existing session's source.
                    return
                }

                sdkInstance.logger.log { "Core_AnalyticsHandler updateSessionIfRequired() : updating traffic source" }
                // This is reached only when the current session's source is empty and the session
                // started no more than 3 whole seconds ago.
                currentSession?.source = newSource
                sdkInstance.logger.log { "Core_AnalyticsHandler updateSessionIfRequired() : Updated Session: $currentSession" }
            }
        }
    }

}
