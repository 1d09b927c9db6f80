package app.nortavan

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import core.SdkFactory
import debugger.LogConfigSource
import logger.RemoteLogManager
import logging.model.LogRecord
import model.DebuggerStatus
import sdk.SdkInstance

// The debugger screen's state for one SDK instance: whether a debugger log session is on, the
// user's unique id and the debugger's log configuration, read from and written to the instance's
// repository.
class DebuggerViewModel(private val context: Context, @JvmField val sdkInstance: SdkInstance) : ViewModel() {
    @JvmField
    val tag = "SDKDebugger_1.2.0_DebuggerViewModel"
    val debuggerStatus = MutableLiveData<DebuggerStatus>()
    val uniqueId = MutableLiveData<String?>()
    val logConfig = MutableLiveData<LogRecord>()

    fun loadState() {
        debuggerStatus.postValue(DebuggerStatus.LOADING)
        try {
            val localRepository = SdkFactory.getRepositoryForInstance(context, sdkInstance).localRepository
            val config = localRepository.getDebuggerLogConfig()
            uniqueId.postValue(localRepository.getUserUniqueId())
            logConfig.postValue(config)
            debuggerStatus.postValue(
                if (config.isLoggingEnabled && config.expiryTime > System.currentTimeMillis()) DebuggerStatus.ENABLED
                else DebuggerStatus.DISABLED
            )
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag loadState(): " }
            debuggerStatus.postValue(DebuggerStatus.ERROR)
        }
    }

    // Starts a debugger log session of two hours at the level, or ends it, and applies it.
    fun updateLogConfig(logLevel: Int, isEnabled: Boolean) {
        sdkInstance.logger.log { "$tag updateLogConfig(): logLevel = $logLevel, enabled = $isEnabled" }
        val expiryTime = if (isEnabled) System.currentTimeMillis() + 2 * 60 * 60 * 1000 else -1L
        SdkFactory.getRepositoryForInstance(context, sdkInstance).storeDebuggerLogConfig(LogRecord(logLevel, isEnabled, expiryTime))
        RemoteLogManager.updateLogConfig(context, sdkInstance, LogConfigSource.SDK_DEBUGGER)
        loadState()
    }

    // Starts or ends a session at the level of the stored configuration.
    fun toggleDebugging(isEnabled: Boolean) {
        val logLevel = SdkFactory.getRepositoryForInstance(context, sdkInstance).localRepository.getDebuggerLogConfig().logLevel
        updateLogConfig(logLevel, isEnabled)
    }
}
