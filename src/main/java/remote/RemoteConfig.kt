/*
 * Holds the server-sent app configuration as immutable groups, each with defaults that apply
 * before any config is stored. fromJson builds a full instance from JSON and falls back to the
 * defaults key by key. copyWithLogConfig swaps only the logging settings.
 */
package remote

import optout.TrackingOptOutConfig
import org.json.JSONObject
import remotelog.RemoteLogConfig

// The configuration the SDK's server sends for an app, with the defaults used before any arrives.
class RemoteConfig(
    val isAppEnabled: Boolean = true,
    val moduleStatus: ModuleStatus = ModuleStatus(),
    val dataTracking: DataTrackingConfig = DataTrackingConfig(),
    val analytics: AnalyticsConfig = AnalyticsConfig(),
    val remoteLogConfig: RemoteLogConfig = RemoteLogConfig(),
    val trackingConfig: TrackingOptOutConfig = TrackingOptOutConfig(),
    val sessionConfig: SessionConfig = SessionConfig(),
    val reportConfig: ReportConfig = ReportConfig()
) {
    class ModuleStatus(val isInAppEnabled: Boolean = true, val isPushEnabled: Boolean = true)

    /**
     * The user-attribute cache time defaults to 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    class DataTrackingConfig(
        val blockedUserAttributes: Set<String> = emptySet(),
        val blockedUniqueIdRegex: Set<String> = emptySet(),
        val allowedEvents: Set<String> = emptySet(),
        val userAttributeCacheTime: Long = 24 * 60 * 60 * 1000L
    )

    class AnalyticsConfig(val additionalSourceIdentifiers: Set<String> = emptySet())

    /**
     * Defaults to 30 × 60 × 1000 = 1,800,000 ms, thirty minutes.
     */
    class SessionConfig(val sessionTimeout: Long = 30 * 60 * 1000L)

    class ReportConfig(val maxReportAddBatchRetry: Int = 3)

    companion object {
        @JvmStatic
        fun copyWithLogConfig(config: RemoteConfig, logConfig: RemoteLogConfig): RemoteConfig = RemoteConfig(
            config.isAppEnabled, config.moduleStatus, config.dataTracking, config.analytics, logConfig,
            config.trackingConfig, config.sessionConfig, config.reportConfig
        )

        // Reads a configuration as the server sends it; keys that are absent keep their defaults.
        @JvmStatic
        fun fromJson(json: JSONObject): RemoteConfig {
            val defaults = RemoteConfig()
            // A missing array yields an empty set; duplicate entries collapse into one.
            fun strings(key: String): Set<String> {
                val array = json.optJSONArray(key) ?: return emptySet()
                return (0 until array.length()).map { array.getString(it) }.toSet()
            }
            // The tracking opt-out config is not read from the JSON and always takes its default.
            // For example, {"session_timeout": 600000} gives a 10-minute timeout and defaults for
            // everything else.
            return RemoteConfig(
                json.optBoolean("app_enabled", defaults.isAppEnabled),
                ModuleStatus(json.optBoolean("inapp_enabled", true), json.optBoolean("push_enabled", true)),
                DataTrackingConfig(
                    strings("blocked_user_attributes"), strings("blocked_unique_id_regex"), strings("allowed_events"),
                    json.optLong("user_attribute_cache_time", defaults.dataTracking.userAttributeCacheTime)
                ),
                AnalyticsConfig(strings("additional_source_identifiers")),
                RemoteLogConfig(json.optInt("log_level", 3), json.optBoolean("remote_logging_enabled", false)),
                defaults.trackingConfig,
                SessionConfig(json.optLong("session_timeout", defaults.sessionConfig.sessionTimeout)),
                ReportConfig(json.optInt("max_report_add_batch_retry", defaults.reportConfig.maxReportAddBatchRetry))
            )
        }
    }
}
