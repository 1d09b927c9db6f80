/*
 * Provides lazily built log texts for event, install and update tracking, each constant returning
 * its string only when invoked.
 */
package app.logs

enum class DataTrackingLog : Function0<Any> {

    EVENT_TRACKED {
        override fun invoke(): Any {
            return "Core_DataTrackingHandler trackEvent() : "
        }
    },
    /**
     * Returns exactly the same text as EVENT_TRACKED, so the two differ only by which constant is
     * passed.
     */
    EVENT_TRACK_FAILED {
        override fun invoke(): Any {
            return "Core_DataTrackingHandler trackEvent() : "
        }
    },
    INSTALL_ALREADY_TRACKED {
        override fun invoke(): Any {
            return "Core_DataTrackingHandler trackInstall() : Install is already tracked will not be tracked again."
        }
    },
    /**
     * Gives the reason the install or update step was skipped: the sdk is disabled or the user is
     * not registered.
     */
    TRACK_INSTALL_OR_UPDATE_DISABLED {
        override fun invoke(): Any {
            return "Core_DataTrackingHandler trackInstallOrUpdate() : sdk disabled or user not registered."
        }
    },
    TRACK_INSTALL_OR_UPDATE_FAILED {

        override fun invoke(): Any {
            return "Core_DataTrackingHandler trackInstallOrUpdate() : "
        }
    },
    UPDATE_ALREADY_TRACKED {
        override fun invoke(): Any {
            return "Core_DataTrackingHandler trackUpdate() : Update already tracked for this version. Will not track again"
        }
    },
}
