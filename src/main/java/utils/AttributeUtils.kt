/*
 * Classifies attribute values by type and size, reads the data tracking opt-out, and writes events
 * as data points through the instance's repository. trackPermissionState joins these. It compares
 * the notification permission with the stored moe_push_opted attribute and writes an event only on
 * a change or a forced call.
 */
package utils

import android.content.Context
import android.location.Location
import app.logging.PushNotificationHandler
import core.SdkFactory
import datapoint.DataPoint
import model.Attribute
import model.user.GeoLocation
import org.json.JSONArray
import org.json.JSONObject
import registry.SdkRegistry
import sdk.DeviceAttribute
import sdk.Event
import sdk.SdkInstance
import java.util.Date

// User attributes and events as the core stores them: value types and sizes, the data tracking
// opt-out, the push permission state and writing an event's data point.
internal object AttributeUtils {
    /**
     * True only for object arrays such as Array<String>. Primitive arrays such as IntArray are not
     * Array<*>; isPrimitiveArray detects them.
     */
    @JvmStatic
    fun isArrayType(value: Any?): Boolean = value is Array<*>

    @JvmStatic
    fun isPrimitiveArray(value: Any?): Boolean =
        value is IntArray || value is LongArray || value is DoubleArray || value is FloatArray ||
            value is ShortArray || value is BooleanArray || value is CharArray

    /**
     * Counts UTF-8 bytes, not characters: "é" is 1 character but 2 bytes.
     */
    @JvmStatic
    fun getByteSize(value: String): Int = value.toByteArray(Charsets.UTF_8).size

    /**
     * Checks run in order. Anything unmatched, including null, a String or a Kotlin List, is
     * reported as "string". Int, Long, Short and Byte all map to "integer".
     */
    @JvmStatic
    fun getDataType(value: Any?): String = when (value) {
        is Boolean -> "boolean"
        is Int, is Long, is Short, is Byte -> "integer"
        is Double, is Float -> "double"
        is Date -> "timestamp"
        is GeoLocation, is Location -> "location"
        is JSONArray, is Array<*> -> "array"
        is JSONObject -> "object"
        else -> "string"
    }

    @JvmStatic
    fun isDataTrackingEnabled(context: Context, sdkInstance: SdkInstance): Boolean =
        !SdkFactory.getRepositoryForInstance(context, sdkInstance).localRepository.getDataTrackingState().isOptedOut

    @JvmStatic
    fun writeEvent(context: Context, event: Event, sdkInstance: SdkInstance) {
        SdkFactory.getRepositoryForInstance(context, sdkInstance).addDataPoint(DataPoint(event.dataPoint, -1L, event.time))
    }

    @JvmStatic
    fun setUserAttribute(context: Context, name: String, value: Any, appId: String) {
        // An app id with no registered instance makes the call return without tracking anything.
        val sdkInstance = SdkRegistry.getInstance(appId) ?: return
        PushNotificationHandler(sdkInstance, 0).trackUserAttribute(context, Attribute(name, value))
    }

    // Stores whether notifications are allowed as the moe_push_opted device attribute and tracks
    // it when it changed or when asked to.
    @JvmStatic
    fun trackPermissionState(context: Context, sdkInstance: SdkInstance, shouldForceTrack: Boolean) {
        val repository = SdkFactory.getRepositoryForInstance(context, sdkInstance)
        val granted = CoreUtils.hasNotificationPermission(context).toString()
        val saved = repository.getDeviceAttributeByName("moe_push_opted")
        // The permission is compared as the text "true" or "false". With no saved attribute the
        // comparison fails, so the first call always tracks.
        if (shouldForceTrack || saved?.value != granted) {
            repository.addOrUpdateDeviceAttribute(DeviceAttribute("moe_push_opted", granted))
            writeEvent(context, Event("DEVICE_ATTRIBUTE", JSONObject().put("moe_push_opted", granted)), sdkInstance)
        }
        // The tracked time is written on every call, whether or not anything was tracked.
        repository.localRepository.dataAccessor.preference.putLong("notification_permission_tracked_time", System.currentTimeMillis())
    }
}
