/*
 * Runs one app lifecycle step chosen by type: 2 is foreground, 1 is the FCM token step, 0 is the
 * periodic flush, and any other value is background. The foreground and background steps run under
 * ModuleRegistry.lock and do nothing until SdkStarter reports initialisation. The flush step
 * queues one async batch-creation ReportTask per registered instance, and the token step hands off
 * to FcmManager. Failures in push app-open handling and in flush submission are logged and
 * swallowed rather than thrown from run.
 */
package reports

import android.content.Context
import app.fcm.FcmLogMessage
import app.scheduling.ModuleRegistry
import app.scheduling.SchedulingLogMessage
import app.tasks.RenderEvent
import com.moengage.core.internal.push.PushManager
import registry.SdkRegistry
import fcm.FcmManager
import inapp.InAppLogMessage
import inapp.InAppModuleManager
import inapp.util.SdkStarter
import logging.Logger
import network.NetworkConfig
import pushamp.PushAmpManager
import pushlog.PushHandlerLogMessage
import support.InAppSupport
import work.WorkConfig

internal class LifecycleTask(
    private val context: Context,
    private val type: Int,
) : Runnable {
    override fun run() {
        when (type) {
            FOREGROUND -> {
                synchronized(ModuleRegistry.lock) {
                    // Returning inside synchronized still releases the lock; before initialisation
                    // nothing below runs, not even the start log.
                    if (SdkStarter.isInitialised.not()) return
                    Logger.print(
                        message = SchedulingLogMessage.foregroundStart
                    )
                    AppLifecycleHelper.onForeground(context)
                    try {
                        // A missing push handler is skipped by the safe call. An exception from
                        // any of these three stops the remaining push calls but not the in-app
                        // registration or module setup below.
                        PushManager.pushBaseHandler?.onAppOpen(context)
                        PushManager.fcmHandler?.registerForPushToken(context)
                        PushManager.otherPushHandler?.onAppOpen(context)
                    } catch (t: Throwable) {
                        Logger.print(1, t, message = PushHandlerLogMessage.appOpenError)
                    }

                    // The in-app listener is added only when InAppSupport has an instance, and
                    // this happens on every foreground run that reaches this point.
                    if (InAppSupport.instance != null) {
                        Logger.print(message = InAppLogMessage.registerListenerStart)
                        // InAppModuleManager.lock is taken while ModuleRegistry.lock is held; any
                        // other path taking both must use this order.
                        synchronized(InAppModuleManager.lock) {
                            Logger.print(message = InAppLogMessage.registerListenerLocked)
                            ModuleRegistry.listeners.add(InAppModuleManager)
                        }
                    }
                    PushManager.fcmHandler?.initialiseModule(context)
                    PushAmpManager.pushAmpHandler?.initialiseModule(context)
                    // reads that touch the work and network configuration classes; values are unused
                    val interval = WorkConfig.interval
                    val networkTimeout = NetworkConfig.timeout
                    Logger.print(message = SchedulingLogMessage.foregroundDone)
                }
            }

            FCM_TOKEN -> {
                Logger.print(
                    message = FcmLogMessage.tokenRunLog
                )
                FcmManager.onFcmTokenLifecycleMethodCalled(context)
            }

            FLUSH -> {
                try {
                    Logger.print(
                        message = ReportLogMessage.periodicFlushWillSync
                    )
                    // Each registered instance gets its own batch-creation task on its own task
                    // handler. An exception while submitting ends the loop, so later instances get
                    // no task this round.
                    SdkRegistry.instances.values.forEach {
                        it.taskHandler.submit(RenderEvent(tag = "BATCH_DATA", executeTaskAsync = true, ReportTask(it, context, ReportTask.REPORT_BATCH_CREATION)))
                    }
                } catch (e: Throwable) {
                    Logger.print(
                        1,
                        e,
                        message = ReportLogMessage.periodicFlushIssue
                    )
                }
            }

            else -> {
                synchronized(ModuleRegistry.lock) {
                    // Unlike the foreground branch, an uninitialised SDK just skips the body, and
                    // the lock is still released when the block ends.
                    if (SdkStarter.isInitialised) {
                        Logger.print(
                            message = SchedulingLogMessage.backgroundStart
                        )
                        AppLifecycleHelper.onBackground(context)
                        ModuleRegistry.initialise(context)
                        Logger.print(message = SchedulingLogMessage.backgroundDone)
                    }
                }
            }
        }
    }

    /**
     * Type codes for the constructor; any value other than these three runs the background branch.
     */
    internal companion object {
        private const val FLUSH = 0
        private const val FCM_TOKEN = 1
        private const val FOREGROUND = 2
    }
}
