package sdk

import android.app.Application
import settings.InitConfig

// The configuration an SDK instance is started with: the app id and its init settings.
class SdkConfig(val application: Application, val appId: String) {
    val initConfig = InitConfig(appId)
}
