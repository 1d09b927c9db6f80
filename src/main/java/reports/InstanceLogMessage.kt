/*
 * Builds a log message for one SDK instance that is only evaluated when invoked, so the cache and
 * config reads happen at log time. The kind picks the text: 0 names the instance being synced, 1
 * shows the in-app context from that instance's cache, and any other value reports the configured
 * environment.
 */
package reports

import common.EnvironmentHandler
import functions.MessageSupplier
import inapp.InAppInstanceProvider
import kotlin.jvm.internal.Lambda
import sdk.SdkInstance

internal class InstanceLogMessage(private val sdkInstance: SdkInstance, private val kind: Int) :
    Lambda<Any>(0), MessageSupplier {

    /**
     * Kind is fixed at 2, so the text reports the environment read from sdkInstance's init config.
     */
    constructor(environmentHandler: EnvironmentHandler, sdkInstance: SdkInstance) : this(sdkInstance, 2)

    override fun invoke(): Any {
        return when (kind) {
            0 -> "Core_ReportsManager syncDataForAllInstances() : Triggering sync for instance: ${sdkInstance.instanceMeta.instanceId}"
            1 -> "InApp_8.7.1_Utils logCurrentInAppState() : InApp-Context: ${InAppInstanceProvider.getCache(sdkInstance).inAppContext}"
            else -> "Core_EnvironmentHandler setupEnvironment() : Current Environment: ${sdkInstance.initConfig.environmentConfig.environment}"
        }
    }
}
