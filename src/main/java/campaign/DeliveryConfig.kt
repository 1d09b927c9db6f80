package campaign

// A campaign's priority and frequency capping.
data class DeliveryConfig(val priority: Long, val frequencyConfig: FrequencyConfig)
