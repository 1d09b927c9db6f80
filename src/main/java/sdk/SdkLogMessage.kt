package sdk

// Log messages the SDK writes when a job is refused.
object SdkLogMessage {
    @JvmField
    val NOT_ALLOWED: () -> String = { "Core_ComplianceHelper : SDK or push module disabled, not allowed." }
}
