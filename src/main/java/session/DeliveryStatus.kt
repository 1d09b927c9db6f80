package session

// The delivery state of a delayed campaign.
enum class DeliveryStatus { CANCELLED_BEFORE_DELAY }
