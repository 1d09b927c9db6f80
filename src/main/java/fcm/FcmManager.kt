package fcm

import android.content.Context
import com.moengage.core.internal.push.PushManager

// The FCM module's token registration: asks FCM for the push token again.
object FcmManager {
    fun onFcmTokenLifecycleMethodCalled(context: Context) {
        PushManager.fcmHandler?.registerForPushToken(context)
    }
}
