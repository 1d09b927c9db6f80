/*
 * Keeps one ActionNotifier and one StateNotifier for each SDK instance id, created on first use,
 * and routes logout and attribute events to them. Logout calls and addListener share the same
 * StateNotifier for an instance. As a result, listeners added for an instance receive that
 * instance's later logout notifications. trackAttribute builds a data map from the attribute and
 * passes it to the ActionNotifier's observers.
 */
package app.core.notifier

import core.notifier.TrackingEvent
import core.notifier.ActionNotifier
import core.notifier.ActionNotifierEventLambda
import core.notifier.TrackingData
import core.ForcedFlagBuilder
import core.StateNotifier
import core.TrackingListener
import core.UserStateEvent
import datamap.DataMapBuilder
import logging.Logger
import logs.NotifierLog
import model.Attribute
import sdk.SdkInstance
import app.tasks.BuildDataMapLambda
import tracking.AttributeTrackLog
import java.util.concurrent.ConcurrentHashMap

internal object CoreNotifier {

    val notifiers = ConcurrentHashMap<String, ActionNotifier>()

    val trackers = ConcurrentHashMap<String, StateNotifier>()

    fun getNotifier(sdkInstance: SdkInstance): ActionNotifier {
        // The lock-free read serves the common case. On a miss, the synchronized getOrPut ensures
        // that threads missing at the same moment for the same id, all going through this method,
        // end up with one shared ActionNotifier.
        return notifiers[sdkInstance.instanceMeta.instanceId] ?: synchronized(notifiers) {
            notifiers.getOrPut(sdkInstance.instanceMeta.instanceId) {
                ActionNotifier(sdkInstance)
            }
        }
    }

    fun getTracker(sdkInstance: SdkInstance): StateNotifier {
        // Same lazy, per-instance-id creation as getNotifier, guarded by a lock on trackers.
        return trackers[sdkInstance.instanceMeta.instanceId] ?: synchronized(trackers) {
            trackers.getOrPut(sdkInstance.instanceMeta.instanceId) {
                StateNotifier(sdkInstance)
            }
        }
    }

    fun onLogoutStarted(sdkInstance: SdkInstance, isForced: Boolean) {
        Logger.log(sdkInstance.logger, 0, null, null, LogoutLog.logoutStarted, 7)
        val stateNotifier = getTracker(sdkInstance)
        Logger.log(stateNotifier.sdkInstance.logger, 0, null, null, NotifierLog(stateNotifier, 25), 7)
        val flagBuilder = ForcedFlagBuilder(isForced, 1)
        val dataMap = DataMapBuilder()
        // The builder must write the forced flag into dataMap before the map is wrapped in
        // TrackingData and sent to observers.
        flagBuilder.invoke(dataMap)
        stateNotifier.notifyObservers(TrackingData(UserStateEvent.LOGOUT_STARTED, false, dataMap))
    }

    fun onLogoutCompleted(sdkInstance: SdkInstance, isForced: Boolean) {
        Logger.log(sdkInstance.logger, 0, null, null, LogoutLog.logoutCompleted, 7)
        val stateNotifier = getTracker(sdkInstance)
        Logger.log(stateNotifier.sdkInstance.logger, 0, null, null, NotifierLog(stateNotifier, 24), 7)
        val flagBuilder = ForcedFlagBuilder(isForced, 0)
        val dataMap = DataMapBuilder()
        flagBuilder.invoke(dataMap)
        stateNotifier.notifyObservers(TrackingData(UserStateEvent.LOGOUT_COMPLETED, true, dataMap))
    }

    fun addListener(sdkInstance: SdkInstance, listener: TrackingListener) {
        val stateNotifier = getTracker(sdkInstance)
        // A failure while adding the observer is logged and not rethrown, so the caller gets no
        // sign that registration failed.
        try {
            stateNotifier.observers.add(listener)
        } catch (e: Throwable) {
            Logger.log(stateNotifier.sdkInstance.logger, 1, e, null, NotifierLog(stateNotifier, 23), 4)
        }
    }

    fun trackAttribute(sdkInstance: SdkInstance, attribute: Attribute) {
        Logger.log(sdkInstance.logger, 0, null, null, AttributeTrackLog(attribute, 3), 7)
        val actionNotifier = getNotifier(sdkInstance)
        val notifierInstance = actionNotifier.sdkInstance
        // Anything thrown while building the map, logging or notifying observers is logged and
        // swallowed here. A failing observer therefore never reaches the caller.
        try {
            val dataMapLambda = BuildDataMapLambda(attribute, 2)
            val dataMap = DataMapBuilder()
            dataMapLambda.invoke(dataMap)
            // The log message lambda receives the finished map, so the logged content matches what
            // observers get.
            Logger.log(
                notifierInstance.logger,
                0,
                null,
                null,
                ActionNotifierEventLambda(actionNotifier, dataMap, 1),
                7
            )
            actionNotifier.notifyObservers(TrackingData(TrackingEvent.USER_ATTRIBUTE_TRACKED, dataMap))
        } catch (e: Throwable) {
            Logger.log(notifierInstance.logger, 1, e, null, NotifierLog(actionNotifier, 22), 4)
        }
    }
}
