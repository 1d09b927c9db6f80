package common

// Developer preferences sent with each batch: whether event tracking was opted out by the app.
class DevPreferences(val hasEventTrackingPreference: Boolean) {
    override fun toString(): String = "DevPreferences(hasEventTrackingPreference=$hasEventTrackingPreference)"
}
