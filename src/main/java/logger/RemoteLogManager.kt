package logger

import android.content.Context
import config.LogConfig
import core.SdkFactory
import debugger.LogConfigSource
import reports.SdkTask
import sdk.SdkInstance
import java.util.concurrent.ConcurrentHashMap

// Applies an instance's log configuration from the server or the debugger: the work runs as the
// instance's SdkTask type 15; the loggers set up for remote logging are kept by instance.
internal object RemoteLogManager {
    @JvmField
    val lock = Any()

    @JvmField
    val remoteLoggers = ConcurrentHashMap<SdkInstance, LogConfig>()

    fun updateLogConfig(context: Context, sdkInstance: SdkInstance, source: LogConfigSource) {
        sdkInstance.taskHandler.submitRunnable(SdkTask(sdkInstance, context, 15, source))
    }

    fun setupRemoteLogging(context: Context, sdkInstance: SdkInstance) {
        val remoteLogConfig = sdkInstance.remoteConfig.remoteLogConfig
        remoteLoggers[sdkInstance] = LogConfig(remoteLogConfig.logLevel, remoteLogConfig.isEnabled)
    }

    // While the debugger's log configuration is in force, the instance logs at its level.
    fun enableDebuggerLogging(context: Context, sdkInstance: SdkInstance) {
        val debuggerLogConfig = SdkFactory.getRepositoryForInstance(context, sdkInstance).localRepository.getDebuggerLogConfig()
        if (debuggerLogConfig.isLoggingEnabled && debuggerLogConfig.expiryTime > System.currentTimeMillis()) {
            sdkInstance.initConfig.log = LogConfig(debuggerLogConfig.logLevel, true)
        }
    }
}
