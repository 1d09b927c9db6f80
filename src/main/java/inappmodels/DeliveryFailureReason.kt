package inappmodels

// Why a campaign was not delivered.
enum class DeliveryFailureReason { TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED }
