package notification

// The notification icons (resource ids) and accent colour.
class IconConfig(val smallIcon: Int, val largeIcon: Int, val notificationColor: Int)
