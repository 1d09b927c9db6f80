package campaign

// Where a campaign may be shown: on a screen (none means any) and in which contexts.
data class DisplayRules(val screenName: String?, val eventContext: Set<String>)
