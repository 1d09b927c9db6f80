package debugger

// What the debugger shares about a session (helpers.InAppHelper.shareDebugLog formats it).
data class DebugLogInfo(
    val subject: String,
    val status: String,
    val logLevel: String,
    val startTime: String,
    val endTime: String,
    val timeZone: String,
    val workspaceId: String,
    val sdkEnvironment: String,
    val deviceId: String?,
    val uniqueId: String?
)
