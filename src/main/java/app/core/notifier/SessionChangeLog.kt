/*
 * Supplies session-change log text that includes the session; the primary constructor yields the
 * notifier text, the StateNotifier constructor the state-notifier text.
 */
package app.core.notifier

import core.StateNotifier
import model.UserSession

internal class SessionChangeLog(
    val session: UserSession
) : () -> Any {

    private var type: Int = 0

    override fun invoke(): Any = when (type) {
        0 -> "Core_Notifier onSessionChanged() : Session: $session"
        else -> "Core_StateNotifier onSessionChanged() : session - $session"
    }

    constructor(
        stateNotifier: StateNotifier,
        session: UserSession
    ) : this(session) {
        type = 1
    }
}
