package notification

// How a push is being shown: forced over an existing one, or shown again (snooze, re-render).
class NotificationMetaState(val isForcedUpdate: Boolean, val isReNotification: Boolean)
