package datapoint

// A user attribute as cached: when it was last tracked, its name, its value and its data type.
data class AttributeEntity(val lastTrackedTime: Long, val name: String, val value: String, val dataType: String)
