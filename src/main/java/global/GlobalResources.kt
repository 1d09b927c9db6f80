package global

import android.os.Handler
import android.os.Looper

// Process-wide resources: the main thread's handler.
object GlobalResources {
    @JvmStatic
    val mainThreadHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
}
