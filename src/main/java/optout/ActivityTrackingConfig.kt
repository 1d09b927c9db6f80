package optout

// Names of the activities whose screens are not tracked.
class ActivityTrackingConfig(val optedOutActivityNames: Set<String> = emptySet())
