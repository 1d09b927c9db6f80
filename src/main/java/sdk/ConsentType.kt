package sdk

// The consent regime a consent value concerns.
enum class ConsentType { GDPR }
