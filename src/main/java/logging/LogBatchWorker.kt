package logging

import android.content.Context
import org.json.JSONObject
import sdk.SdkInstance
import java.util.concurrent.ConcurrentLinkedQueue

// Holds an instance's log batches waiting to be sent to the server, and whether a drain of them
// is running.
class LogBatchWorker(val context: Context, val sdkInstance: SdkInstance) {
    class RunningFlag {
        @Volatile
        var isRunning: Boolean = false

        fun update(value: Boolean) {
            isRunning = value
        }
    }

    val running = RunningFlag()
    val queue = ConcurrentLinkedQueue<JSONObject>()
}
