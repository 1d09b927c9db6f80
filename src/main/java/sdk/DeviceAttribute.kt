package sdk

// A device attribute as stored: its name and its value.
data class DeviceAttribute(val name: String, val value: String)
