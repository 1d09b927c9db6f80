package model

// The kind of a user attribute; the order of the constants is the order the event builder reads.
enum class AttributeType { GENERAL, TIMESTAMP, LOCATION }
