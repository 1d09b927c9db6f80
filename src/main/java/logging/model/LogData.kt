/*
 * Holds one key and value pair of strings attached to a log message.
 */
package logging.model

data class LogData(
    val key: String,
    val value: String
)
