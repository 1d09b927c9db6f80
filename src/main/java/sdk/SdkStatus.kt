package sdk

// Whether an SDK instance is enabled.
class SdkStatus(@Volatile var isEnabled: Boolean = true)
