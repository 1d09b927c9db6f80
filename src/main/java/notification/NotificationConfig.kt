package notification

// Notification settings of an SDK instance.
class NotificationConfig {
    var iconConfig: IconConfig? = null
}
