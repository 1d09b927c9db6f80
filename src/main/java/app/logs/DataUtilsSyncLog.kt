package app.logs

import kotlin.jvm.internal.u_2

// Reads the interval from the shared holder each time the message is built.
class DataUtilsSyncLog(private val syncInterval: u_2, private val periodic: Boolean) : Function0<Any> {
    override fun invoke(): Any {
        // true names getPeriodicSyncInterval and false names getBackgroundSyncInterval. The
        // interval part is read the same way in both.
        return if (periodic) {
            "Core_DataUtils getPeriodicSyncInterval() : Sync Interval: ${syncInterval.b}"
        } else {
            "Core_DataUtils getBackgroundSyncInterval() : Sync Interval: ${syncInterval.b}"
        }
    }
}
