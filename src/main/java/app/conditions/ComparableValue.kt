package app.conditions

import app.back.DateUtils
import java.util.Calendar

// A date value of a filter condition as a time in milliseconds: an absolute value is an ISO date
// or epoch milliseconds; a relative_past/relative_future value is a number of days before/after
// now. An adjusted value is taken at the start of its day.
class ComparableValue(val value: Any?, val valueType: String?, val operator: String?, val timeZone: Any?) :
    Comparable<ComparableValue> {
    var isAdjusted = false

    fun parse(): Long? {
        val raw = value ?: return null
        val time = when (valueType) {
            "relative_past" -> System.currentTimeMillis() - days(raw)
            "relative_future" -> System.currentTimeMillis() + days(raw)
            else -> raw.toString().toLongOrNull() ?: runCatching { DateUtils.parseIsoDate(raw.toString()).time }.getOrNull()
        } ?: return null
        if (!isAdjusted) return time
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    private fun days(raw: Any): Long = raw.toString().toDouble().toLong() * 86400000L

    override fun compareTo(other: ComparableValue): Int = compareValues(parse(), other.parse())
}
