package core

import android.content.Context
import app.inapp2.InAppCampaign
import app.logging.PushNotificationHandler
import org.json.JSONObject
import reports.SdkEventType
import sdk.Event
import sdk.SdkInstance

// Tracks the SDK's own events (session expiry, app open, ...) as data points.
internal class EventTracker(val sdkInstance: SdkInstance) {
    fun trackEvent(context: Context, eventType: SdkEventType) {
        PushNotificationHandler(sdkInstance, 0).writeEventAndSync(context, Event(eventType.name, JSONObject()))
    }

    // Tracks an event of the app, with its properties, as a data point.
    fun trackEvent(context: Context, name: String, properties: InAppCampaign?) {
        PushNotificationHandler(sdkInstance, 0).writeEventAndSync(context, Event(name, properties?.buildPayload() ?: JSONObject()))
    }

    // Tracks the first run of the app with its version.
    fun onAppInstall(context: Context, repository: CoreRepository, versionCode: Int) {
        val attributes = JSONObject().put("VERSION", versionCode).put("INSTALLED_TIME", System.currentTimeMillis())
        PushNotificationHandler(sdkInstance, 0).writeEventAndSync(context, Event("INSTALL", attributes))
    }

    // Tracks an update from the version stored for the last run to this one.
    fun onAppUpdate(context: Context, repository: CoreRepository, versionCode: Int) {
        val previousVersion = repository.localRepository.dataAccessor.preference.getInt("appVersion", 0)
        val attributes = JSONObject().put("VERSION_FROM", previousVersion).put("VERSION_TO", versionCode)
        PushNotificationHandler(sdkInstance, 0).writeEventAndSync(context, Event("UPDATE", attributes))
    }
}
