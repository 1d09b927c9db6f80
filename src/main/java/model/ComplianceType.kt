package model

// The compliance regime a request concerns.
enum class ComplianceType { GDPR }
