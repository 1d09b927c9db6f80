package campaign

// How a campaign is displayed: its rules and the delay before it shows (-1 for none).
data class DisplayConfig(val displayRules: DisplayRules, val delayInSeconds: Long)
