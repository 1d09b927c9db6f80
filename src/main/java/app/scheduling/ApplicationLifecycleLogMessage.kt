/*
 * Produces, when invoked, the log message for one application lifecycle step selected by
 * caseIndex. Most cases return a fixed prefix string. Case 3 instead returns a list of two LogData
 * entries, so the return type is Any. Those entries hold the owner's InitConfig and the integrated
 * modules, each serialized to JSON.
 */
package app.scheduling

import kotlinx.serialization.builtins.ListSerializer
import settings.InitConfig
import sdk.util.JsonUtils
import sdk.model.IntegratedModule
import app.back.AppUtils
import app.logging.PushNotificationHandler
import logging.model.LogData

internal class ApplicationLifecycleLogMessage(
    private val owner: PushNotificationHandler,
    private val caseIndex: Int
) : () -> Any {
    override fun invoke(): Any {
        owner.javaClass
        return when (caseIndex) {
            0 -> "Core_ApplicationLifecycleHandler notifyOnAppBackground() : "
            // Several indexes share a text: 1 and 2, 4 and 7, and 8 and 10 each give the same
            // string.
            1 -> "Core_ApplicationLifecycleHandler onAppClose() : "
            2 -> "Core_ApplicationLifecycleHandler onAppClose() : "
            // Serialization runs inside invoke, so the JSON reflects the config at the moment the
            // message is requested, and any serializer exception propagates to the caller.
            3 -> listOf(
                LogData(
                    "InitConfig",
                    JsonUtils.toJsonString(InitConfig.serializer(), owner.sdkInstance.initConfig)
                ),
                LogData(
                    "IntegratedModules",
                    JsonUtils.toJsonString(ListSerializer(IntegratedModule.serializer()), AppUtils.integratedModules())
                )
            )
            4 -> "Core_ApplicationLifecycleHandler onAppOpen() : "
            5 -> "Core_ApplicationLifecycleHandler onAppOpen() : SDK Disabled."
            6 -> "Core_ApplicationLifecycleHandler onAppOpen() : Account Disabled"
            7 -> "Core_ApplicationLifecycleHandler onAppOpen() : "
            8 -> "Core_ApplicationLifecycleHandler trackNotificationPermissionIfRequired() : "
            9 -> "Core_ApplicationLifecycleHandler trackNotificationPermissionIfRequired() : Tracking permission status"
            10 -> "Core_ApplicationLifecycleHandler trackNotificationPermissionIfRequired() : "
            11 -> "Core_ApplicationLifecycleHandler updateAdvertisingId() : "
            else -> "Core_ApplicationLifecycleHandler updateFeatureConfigForOptOutIfRequired() : Sdk disabled, clear data"
        }
    }
}
