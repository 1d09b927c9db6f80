package campaign

// The content of a self-handled in-app, how long until it is dismissed (seconds) and where it may show.
class SelfHandledInApp(val payload: String, val dismissInterval: Long, val displayRules: DisplayRules)
