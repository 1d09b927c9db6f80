/*
 * Formats and parses the SDK's UTC ISO 8601 timestamps. Each call builds its own SimpleDateFormat,
 * which is not thread-safe, so no formatter is shared.
 */
package app.back

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Dates as the SDK stores and sends them: ISO 8601 in UTC.
object DateUtils {
    private fun isoFormat(): SimpleDateFormat {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format
    }

    @JvmStatic
    fun formatDate(date: Date): String = isoFormat().format(date)

    @JvmStatic
    fun parseDate(date: String): Date = isoFormat().parse(date)!!

    // Also takes ISO dates without milliseconds.
    @JvmStatic
    fun parseIsoDate(date: String): Date = try {
        isoFormat().parse(date)!!
    } catch (e: java.text.ParseException) {
        // This pattern is reached only when the millisecond form fails to parse; a string matching
        // neither pattern throws ParseException from here.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        format.timeZone = TimeZone.getTimeZone("UTC")
        format.parse(date)!!
    }

    @JvmStatic
    fun parseIso(date: String): Date = parseIsoDate(date)
}
