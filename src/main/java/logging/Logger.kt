/*
 * Every entry point ends in the instance log(), which builds the text only when it is called, maps
 * the level to an Android priority and prints under this logger's tag. The companion forms use
 * DEFAULT, tagged "SDK", unless a logger is passed in.
 */
package logging

import android.content.Context
import android.util.Log

// The SDK's logger: levels 1 error, 2 warning, 3 info, 4 debug, 5 verbose. The companion holds the
// static forms; the 5- and 6-argument forms carry a mask whose bits 1, 2 and 4 mark the level, the
// throwable and the log data (tags) as left to their defaults.
open class Logger(val tag: String = "SDK") {

    fun log(level: Int = 3, throwable: Throwable? = null, logData: (() -> Any?)? = null, message: () -> Any?) {
        // A message or log data lambda that throws is caught here, so the caller goes on and the
        // line reports the failure instead.
        val text = try {
            // The log data's result follows the message after one space, so a message "sent" with
            // data 3 gives "sent 3".
            message().toString() + (if (logData == null) "" else " " + logData())
        } catch (t: Throwable) {
            "Failed to build log message: $t"
        }
        // Levels 1-4 map one to one; 5, 0 and any other value print as VERBOSE.
        val priority = when (level) {
            1 -> Log.ERROR
            2 -> Log.WARN
            3 -> Log.INFO
            4 -> Log.DEBUG
            else -> Log.VERBOSE
        }
        // A throwable adds its stack trace on a new line below the text.
        Log.println(priority, tag, if (throwable == null) text else text + "\n" + Log.getStackTraceString(throwable))
    }

    fun print(level: Int = 3, throwable: Throwable? = null, logData: (() -> Any?)? = null, message: () -> Any?) =
        log(level, throwable, logData, message)

    fun logMessage(logLevel: Int = 3, throwable: Throwable? = null, logMessage: () -> Any?) =
        log(logLevel, throwable, null, logMessage)

    companion object {
        @JvmField
        val DEFAULT = Logger()

        fun print(level: Int = 3, throwable: Throwable? = null, message: () -> Any?) =
            DEFAULT.log(level, throwable, null, message)

        @JvmStatic
        fun print(level: Int, throwable: Throwable?, tags: Any?, message: () -> Any?, mask: Int) =
            log(DEFAULT, level, throwable, tags, message, mask)

        @JvmStatic
        fun print(logger: Logger, level: Int, throwable: Throwable?, tags: Any?, message: () -> Any?, mask: Int) =
            log(logger, level, throwable, tags, message, mask)

        // With mask 3, a level of 1 and a throwable become level 3 and no throwable; while bit 4
        // is clear, tags must be null or a no-argument lambda for the cast to hold.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun log(logger: Logger, level: Int, throwable: Throwable?, tags: Any?, message: () -> Any?, mask: Int) =
            logger.log(
                if (mask and 1 != 0) 3 else level,
                if (mask and 2 != 0) null else throwable,
                if (mask and 4 != 0) null else tags as (() -> Any?)?,
                message
            )

        fun logMessage(logLevel: Int = 3, throwable: Throwable? = null, logMessage: () -> Any?) =
            DEFAULT.log(logLevel, throwable, null, logMessage)

        @JvmStatic
        fun logMessage(level: Int, throwable: Throwable?, tags: Any?, logMessage: () -> Any?, mask: Int) =
            log(DEFAULT, level, throwable, tags, logMessage, mask)

        fun log(appContext: Context?, level: Int = 3, attrib: () -> Any?) = DEFAULT.log(level, null, null, attrib)
    }
}
