package optout

// What an instance does not track: carrier data and the opted-out activities.
class TrackingOptOutConfig(
    val isCarrierTrackingEnabled: Boolean = false,
    val activityTrackingConfig: ActivityTrackingConfig = ActivityTrackingConfig()
) {
    val optedOutActivityNames: Set<String>
        get() = activityTrackingConfig.optedOutActivityNames
}
