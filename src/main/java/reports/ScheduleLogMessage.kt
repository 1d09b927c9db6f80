/*
 * Log message for scheduling the periodic flush; the time value is put into the text only when
 * invoked.
 */
package reports

import functions.MessageSupplier
import kotlin.jvm.internal.Lambda

internal class ScheduleLogMessage(private val timeMillis: Long) : Lambda<Any>(0), MessageSupplier {
    override fun invoke(): Any {
        return "Core_ReportsManager schedulePeriodicFlushIfRequired() : Scheduling sync, time: $timeMillis"
    }
}
