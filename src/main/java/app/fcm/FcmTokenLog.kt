/*
 * Lazily supplies the log prefix for token processing; both kind branches return the same text,
 * and controller is never read.
 */
package app.fcm

class FcmTokenLog(
    @JvmField val controller: FcmController,
    @JvmField val kind: Int,
) : () -> String {

    override fun invoke(): String {
        return when (kind) {
            0 -> {
                "FCM_7.2.0_FcmController processToken() : "
            }
            else -> {
                "FCM_7.2.0_FcmController processToken() : "
            }
        }
    }
}
