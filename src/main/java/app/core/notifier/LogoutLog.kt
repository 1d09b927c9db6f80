/*
 * Lazily supplies logout log text: type 0 gives the completed message, any other type the started
 * message.
 */
package app.core.notifier

internal class LogoutLog private constructor(
    val type: Int
) : () -> Any {
    override fun invoke(): Any = when (type) {
        0 -> "Core_Notifier onLogoutCompleted() : "
        else -> "Core_Notifier onLogoutStarted() : "
    }

    companion object {

        val logoutStarted = LogoutLog(1)

        val logoutCompleted = LogoutLog(0)
    }
}
