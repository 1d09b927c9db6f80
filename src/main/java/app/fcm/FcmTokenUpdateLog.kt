/*
 * Builds, only when invoked, a log message showing the previous id, the new token and the updating
 * flag.
 */
package app.fcm

class FcmTokenUpdateLog(
    @JvmField val controller: FcmController,
    @JvmField val oldId: String,
    @JvmField val token: String,
    @JvmField val updating: Boolean,
) : () -> String {

    override fun invoke(): String {
        return "FCM_7.2.0_FcmController processToken() oldId: = ${oldId} token = $token--updating[true/false]: $updating"
    }
}
