package firebase

import android.content.Context
import app.push.processing.PushHelper
import com.moengage.pushbase.listener.TokenAvailableListener
import logging.Logger

// The Firebase entry of the push module: hands a message's data map to the push handling.
class MoEFireBaseHelper {
    // Told of each new push token (DispatchRunnable kind 1).
    val tokenListeners = LinkedHashSet<TokenAvailableListener>()

    fun addTokenListener(listener: TokenAvailableListener) {
        tokenListeners.add(listener)
    }

    fun handlePayload(context: Context, payload: Map<String, String>) {
        val pushHelper = PushHelper.instance ?: synchronized(PushHelper::class.java) {
            val created = PushHelper.instance ?: PushHelper(false)
            PushHelper.instance = created
            created
        }
        pushHelper.handleMapPayload(context, payload)
    }

    companion object {
        @JvmStatic
        var instance: MoEFireBaseHelper? = null

        // Bits 1 and 2 of defaultsMask stand for the default level (3) and no throwable.
        @JvmStatic
        fun log(level: Int, throwable: Throwable?, data: Any?, message: () -> Any, defaultsMask: Int) {
            Logger.print(if (defaultsMask and 1 != 0) 3 else level, if (defaultsMask and 2 != 0) null else throwable) {
                if (data == null) message() else "${message()} $data"
            }
        }
    }
}
