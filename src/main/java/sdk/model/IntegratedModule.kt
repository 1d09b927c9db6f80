package sdk.model

// A module integrated with the SDK: its name, its version and whether it is on.
data class IntegratedModule(val name: String, val version: String, val isEnabled: Boolean)
