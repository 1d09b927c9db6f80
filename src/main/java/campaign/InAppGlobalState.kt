package campaign

// The in-app state shared by all campaigns: the minimum gap between two in-apps (seconds), when
// the last one was shown and the device's current time (seconds).
class InAppGlobalState(val globalDelay: Long, val lastShowTime: Long, val currentDeviceTime: Long)
