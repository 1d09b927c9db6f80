package util

import entity.LogoutMeta

// An app's callback for a completed logout.
fun interface LogoutListener {
    fun onLogout(logoutMeta: LogoutMeta)
}

// Tells one registered logout listener (on the main thread) which account logged out.
class LogoutNotifier(val logoutMeta: LogoutMeta, val listener: Any?) : Runnable {
    override fun run() {
        (listener as? LogoutListener)?.onLogout(logoutMeta)
    }
}
