/*
 * Acts as the application's activity lifecycle callback, counting started activities and handing
 * each start to the SDK task handler. Start and stop return early while the SDK status is
 * disabled, and otherwise adjust activityCounter. A start also captures the activity's class name
 * and its intent data and extras, then submits a START_ACTIVITY task. Resume passes the activity
 * to the in-app module without checking the SDK status. Each overridden callback that does work
 * catches any Throwable and logs it with the exception, so a failure here does not propagate into
 * the app's lifecycle dispatch.
 */
package app.scheduling

import sdk.SdkInstance
import app.back.AppUtils
import app.core.ActivityInfo
import app.tasks.RenderEvent
import reports.SdkTask
import inapp.InAppInstanceProvider
import inapp.InAppManager
import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class ActivityLifecycleHandler(
    val sdkInstance: SdkInstance
) : Application.ActivityLifecycleCallbacks {
    /**
     * Changes only while the SDK is enabled, up on each start and down on each stop; for example,
     * two starts and one stop leave 1.
     */
    var activityCounter: Int = 0
    var hasStarted: Boolean = false

    override fun onActivityStarted(activity: Activity) {
        try {
            if (!sdkInstance.sdkStatus.isEnabled) {
                return
            }

            activityCounter++

            sdkInstance.logger.log {
                "Core_ActivityLifecycleHandler onStart() :  Activity Start: ${activity.javaClass.name}"
            }

            val intent = activity.intent
            // Both intent-derived fields are null when the activity has no intent.
            val activityInfo = ActivityInfo(
                activity.javaClass.name,
                intent?.data,
                intent?.extras
            )

            val applicationContext = activity.applicationContext
            // The START_ACTIVITY work is queued rather than run inline. The task gets this handler
            // and the application context but no reference to the Activity itself.
            sdkInstance.taskHandler.submit(
                RenderEvent(
                    "START_ACTIVITY",
                    false,
                    SdkTask(this, applicationContext, 14, activityInfo)
                )
            )

            // Runs after the submit, so a failure while logging the extras does not stop the task
            // from being queued; a missing intent passes null extras.
            AppUtils.logExtras(sdkInstance.logger, "Core_ActivityLifecycleHandler", intent?.extras)
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "Core_ActivityLifecycleHandler onStart() : " }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        try {
            if (!sdkInstance.sdkStatus.isEnabled) {
                return
            }

            // There is no lower bound, so a stop with no counted start, such as one arriving while
            // the SDK was disabled at start, takes the counter below zero.
            activityCounter--

            sdkInstance.logger.log { "Core_ActivityLifecycleHandler onStop() : Activity Counter: $activityCounter" }
            sdkInstance.logger.log { "Core_ActivityLifecycleHandler onStop() : Activity Stopped: ${activity.javaClass.name}" }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "Core_ActivityLifecycleHandler onStop() : " }
        }
    }

    // Only starts and stops are tracked.
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    // The in-app module (InAppManager.inAppHandler) takes the resumed activity as its current one,
    // and the instance's in-app controller checks for a campaign to show on it (parked until the
    // app is active, then replayed by onAppResumed).
    override fun onActivityResumed(activity: Activity) {
        try {
            sdkInstance.logger.log { "Core_ActivityLifecycleHandler onResume() : ${activity.javaClass.name}" }
            // Returns early, skipping the in-app check, when inAppHandler is null or the call
            // yields null.
            InAppManager.inAppHandler?.setCurrentActivity(activity, false) ?: return
            InAppInstanceProvider.getController(sdkInstance).checkAndShowInApp(activity.applicationContext)
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "Core_ActivityLifecycleHandler onResume() : " }
        }
    }

    /**
     * Like created, these events leave the counter and the task handler untouched.
     */
    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
