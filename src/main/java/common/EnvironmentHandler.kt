package common

import android.content.Context
import core.SdkFactory
import sdk.SdkInstance

// Clears what an instance tracked when it moves to another environment.
internal class EnvironmentHandler {
    fun clearData(context: Context, sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "Core_EnvironmentHandler clearData() : " }
        SdkFactory.getRepositoryForInstance(context, sdkInstance).clearData()
    }
}
