/*
 * Carries a log message with an optional error string and its key-value log data, compared by
 * value on all three fields.
 */
package logging.model

class RemoteMessage(
    val message: String,
    val errorString: String?,
    val logData: List<LogData>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoteMessage) return false
        if (message != other.message) return false
        if (logData != other.logData) return false
        if (errorString != other.errorString) return false
        return true
    }

    /**
     * Hashes the same fields equals compares, so equal messages share a hash; a null errorString
     * adds 0.
     */
    override fun hashCode(): Int {
        var result = message.hashCode()
        result = 31 * result + logData.hashCode()
        result = 31 * result + (errorString?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RemoteMessage(message=$message, logData=$logData, errorString=$errorString)"
    }
}
