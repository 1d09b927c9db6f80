package sdk

// Whether a feature of the SDK is enabled.
data class FeatureStatus(val isEnabled: Boolean)
