package sdk

import settings.InitConfig

// One started SDK: its identity, its init settings and its enabled state.
class SdkInstance(val instanceMeta: InstanceMeta, val initConfig: InitConfig) {
    val sdkConfig = SdkStatus()
}
