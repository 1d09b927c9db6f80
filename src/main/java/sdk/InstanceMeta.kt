package sdk

// Identifies an SDK instance: the app id it was started for.
class InstanceMeta(val instanceId: String, val isTestEnvironment: Boolean = false)
