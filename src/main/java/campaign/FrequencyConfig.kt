package campaign

// How often a campaign may show: at most maxCount times, delayInSeconds apart, and whether the
// global delay between campaigns applies to it.
data class FrequencyConfig(val maxCount: Long, val delayInSeconds: Long, val ignoreGlobalDelay: Boolean)
