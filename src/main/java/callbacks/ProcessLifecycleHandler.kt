package callbacks

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import core.SdkFactory
import inapp.util.SdkStarter
import reports.InstanceSyncTask
import reports.LifecycleTask
import reports.SdkEventType
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import sdk.SdkInstance

// Observes the app's process: marks it in the foreground on start and runs the app-open work,
// marks it in the background on stop and sends what was tracked (the instance's background sync);
// then runs the app's lifecycle task (LifecycleTask: the modules' start, their background clean-up).
internal class ProcessLifecycleHandler(private val context: Context, private val sdkInstance: SdkInstance) :
    LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        try {
            when (event) {
                Lifecycle.Event.ON_START -> {
                    sdkInstance.logger.log { "Core_ApplicationLifecycleObserver onStart() : " }
                    SdkStarter.isAppInForeground = true
                    SdkFactory.getLifecycleHandler(context, sdkInstance).onAppOpen()
                    sdkInstance.taskHandler.submitRunnable(LifecycleTask(context, 2))
                }
                Lifecycle.Event.ON_STOP -> {
                    sdkInstance.logger.log { "Core_ApplicationLifecycleObserver onStop() : " }
                    SdkStarter.isAppInForeground = false
                    sdkInstance.taskHandler.submitRunnable(InstanceSyncTask(Ref.BooleanRef(), sdkInstance, context, false, SdkEventType.APP_BACKGROUND, CountDownLatch(1)))
                    sdkInstance.taskHandler.submitRunnable(LifecycleTask(context, 3))
                }
                else -> Unit
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "Core_ApplicationLifecycleObserver onStateChanged() : " }
        }
    }
}
