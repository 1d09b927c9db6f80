/*
 * Date steps for filter conditions built on ComparableValue.parse. format renders a Date as ISO
 * text to the second, in the given zone or UTC. isSameDay and isBetween work on parsed
 * milliseconds.
 */
package app.dates

import app.conditions.ComparableValue
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Date steps of the date conditions: ISO text of a date, same calendar day, within bounds.
class DateHelper(private val timeZone: TimeZone?) {
    fun format(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        format.timeZone = timeZone ?: TimeZone.getTimeZone("UTC")
        return format.format(date)
    }

    /**
     * Either side failing to parse gives false. The day is taken in the device's default zone
     * through Calendar.getInstance, not in timeZone.
     */
    fun isSameDay(first: ComparableValue, second: ComparableValue): Boolean {
        val a = first.parse() ?: return false
        val b = second.parse() ?: return false
        val calendarA = Calendar.getInstance().apply { timeInMillis = a }
        val calendarB = Calendar.getInstance().apply { timeInMillis = b }
        return calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR) &&
            calendarA.get(Calendar.DAY_OF_YEAR) == calendarB.get(Calendar.DAY_OF_YEAR)
    }

    companion object {
        /**
         * Both bounds are inclusive, and a value that parses to null is rejected first. A bound
         * that fails to parse sorts below every time in compareValues, so a missing lower bound
         * always passes and a missing upper bound always fails.
         */
        @JvmStatic
        fun isBetween(value: ComparableValue, lower: ComparableValue, upper: ComparableValue): Boolean =
            value.parse() != null && value >= lower && value <= upper
    }
}
