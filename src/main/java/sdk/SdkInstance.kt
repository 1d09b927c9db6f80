package sdk

import logging.Logger
import net.valroza.TaskHandler
import remote.RemoteConfig
import settings.InitConfig

// One started SDK: its identity, its init settings, its enabled state, its logger, the task handler
// its jobs run on and the configuration its server sent.
class SdkInstance(@JvmField val instanceMeta: InstanceMeta, @JvmField val initConfig: InitConfig) {
    @JvmField
    val sdkStatus = SdkStatus()

    @JvmField
    val logger = Logger("SDK_" + instanceMeta.instanceId)

    @JvmField
    val taskHandler = TaskHandler(logger)

    @Volatile
    @JvmField
    var remoteConfig = RemoteConfig()
}
