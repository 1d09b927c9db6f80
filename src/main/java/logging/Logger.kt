package logging

import android.content.Context
import android.util.Log

// The SDK's logger: levels 1 error, 2 warning, 3 info, 4 debug, 5 verbose.
object Logger {
    private const val TAG = "SDK"

    fun print(level: Int = 3, throwable: Throwable? = null, message: () -> Any) {
        val text = try {
            message().toString()
        } catch (t: Throwable) {
            "Failed to build log message: $t"
        }
        val priority = when (level) {
            1 -> Log.ERROR
            2 -> Log.WARN
            3 -> Log.INFO
            4 -> Log.DEBUG
            else -> Log.VERBOSE
        }
        Log.println(priority, TAG, if (throwable == null) text else text + "\n" + Log.getStackTraceString(throwable))
    }

    fun log(appContext: Context?, level: Int = 3, attrib: () -> Any) {
        print(level, null, attrib)
    }
}
