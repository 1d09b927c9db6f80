package settings

import app.env.Environment
import config.LogConfig
import config.NetworkDataSecurityConfig
import model.user.DestinationType
import notification.NotificationConfig
import optout.TrackingOptOutConfig
import sdk.state.DataCenter

// The settings an SDK instance is initialised with.
class InitConfig(val appId: String) {
    var dataCenter: DataCenter = DataCenterHolder.DATA_CENTER
    val notificationConfig = NotificationConfig()
    var environmentConfig = EnvironmentConfig()
    var storageSecurityConfig = StorageSecurityConfig()
    var networkRequestConfig = NetworkRequestConfig()
    var push = PushConfig()
    var integrationPartner: DestinationType? = null
    var trackingOptOut = TrackingOptOutConfig()
    var log = LogConfig()
    var inApp = InAppConfig()
    var dataSync = DataSyncConfig()
    var userRegistration = UserRegistrationConfig()
}

// The environment (live, test or default) an instance runs in.
class EnvironmentConfig(val environment: Environment = Environment.DEFAULT)

// Whether the instance's local storage is encrypted.
class StorageSecurityConfig(val storageEncryptionConfig: StorageEncryptionConfig = StorageEncryptionConfig())

class StorageEncryptionConfig(val isEncryptionEnabled: Boolean = false)

// Security of the requests the instance sends.
class NetworkRequestConfig(var networkDataSecurityConfig: NetworkDataSecurityConfig = NetworkDataSecurityConfig())

// Push settings: how notifications are shown and opened.
class PushConfig(val meta: PushMeta = PushMeta(), val isDisabled: Boolean = false)

class PushMeta(val isBackStackBuilderEnabled: Boolean = true, val showMultipleNotification: Boolean = false)

// In-app settings: activities on which no in-app is shown.
class InAppConfig(val blockedActivities: Set<String> = emptySet())

// Data sync settings: whether data is also synced periodically.
class DataSyncConfig(val periodicSync: PeriodicSyncConfig = PeriodicSyncConfig())

class PeriodicSyncConfig(val isEnabled: Boolean = true)

// Whether the app requires a registered user before the SDK tracks and syncs for it.
class UserRegistrationConfig(val isRegistrationEnabled: Boolean = false)
