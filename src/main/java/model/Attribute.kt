package model

// A user attribute: its name, its value and the kind of value.
data class Attribute(val name: String, val value: Any, val attributeType: AttributeType = AttributeType.GENERAL)
