/*
 * Turns a numeric code into a deferred log message used by SessionHandler. ConstantLogLambda
 * returns an extension function that takes a SessionHandler receiver and an Int and yields a
 * lambda producing the matching text. For example, SessionHandler's init passes itself and code 2
 * when a stored session cannot be parsed. The string is built only when a logger invokes the
 * lambda.
 */
package analytics.utm

private typealias LazyLogMessage = () -> String

internal fun ConstantLogLambda(): SessionHandler.(Int) -> LazyLogMessage = {
    (logMessageFor(it))
}

/**
 * The receiver is not read. Codes 0 to 14 each select their own text, and any other value,
 * negative ones included, falls through to the onSdkEnabled message.
 */
private fun SessionHandler.logMessageFor(code: Int): LazyLogMessage =
    when (code) {
        1 -> {
            { "Core_AnalyticsParser trafficSourceToJson() : " }
        }

        2 -> {
            { "Core_AnalyticsParser userSessionFromJsonString() : " }
        }

        3 -> {
            { "Core_AnalyticsParser userSessionToJson() : " }
        }

        4 -> {
            { "Core_AnalyticsHandler createNewSession() : " }
        }

        5 -> {
            { "Core_AnalyticsHandler onAppClose() : " }
        }

        6 -> {
            { "Core_AnalyticsHandler onEventTracked() : Non interactive event, return" }
        }

        7 -> {
            { "Core_AnalyticsHandler onEventTracked() : User attribute tracked, return" }
        }

        8 -> {
            { "Core_AnalyticsHandler onEventTracked() : Source not processed yet, creating a new session." }
        }

        9 -> {
            { "Core_AnalyticsHandler onEventTracked() : App is in foreground, return" }
        }

        10 -> {
            { "Core_AnalyticsHandler onEventTracked() : No existing session, creating new one." }
        }

        11 -> {
            { "Core_AnalyticsHandler onEventTracked() : Session expired." }
        }

        12 -> {
            { "Core_AnalyticsHandler onEventTracked() : " }
        }

        13 -> {
            { "Core_AnalyticsHandler onNotificationClickedForAnotherInstance() : " }
        }

        14 -> {
            { "Core_AnalyticsHandler onSdkDisabled() : " }
        }

        0 -> {
            { "Core_AnalyticsParser fromJson() : " }
        }

        else -> {
            { "Core_AnalyticsHandler onSdkEnabled() : " }
        }
    }
