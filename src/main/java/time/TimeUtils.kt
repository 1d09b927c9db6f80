package time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Times as the in-app web layer reads them.
object TimeUtils {
    // The device's local time now, e.g. 2026-12-16T17:22:04.123.
    @JvmStatic
    fun getTimestamp(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH).format(Date())
}
