package models

// Why a trigger campaign path was dropped.
enum class ExpiryReason { CAMPAIGN_EXPIRED, SECONDARY_PATH_TIME_EXPIRED }
