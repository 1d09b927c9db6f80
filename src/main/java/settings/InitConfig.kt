package settings

import notification.NotificationConfig
import sdk.state.DataCenter

// The settings an SDK instance is initialised with.
class InitConfig(val appId: String) {
    var dataCenter: DataCenter = DataCenterHolder.DATA_CENTER
    val notificationConfig = NotificationConfig()
}
