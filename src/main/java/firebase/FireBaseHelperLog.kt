package firebase

import kotlin.jvm.internal.Lambda

// Lazy MoEFireBaseHelper log message, one text per case.
class FireBaseHelperLog(val helper: MoEFireBaseHelper, val case: Int) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = when (case) {
        1 -> "FCM_7.2.0_MoEFireBaseHelper onNewToken() : No default SDK instance, token not registered."
        else -> "FCM_7.2.0_MoEFireBaseHelper handlePayload() : "
    }
}
