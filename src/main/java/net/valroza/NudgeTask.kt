package net.valroza

import inapp.listeners.InAppLifecycleListener
import sdk.model.InAppPayload
import session.LifecycleType

// Kind 12 tells a lifecycle listener that an in-app became visible or was dismissed; the other
// kinds are log texts of the in-app controller and the show action.
class NudgeTask(private val owner: Any?, private val value: Any?, private val kind: Int, private val extra: Any?) :
    () -> Any, Runnable {

    override fun run() {
        if (kind != 12) return
        val listener = value as InAppLifecycleListener
        val payload = extra as InAppPayload
        if (owner == LifecycleType.VISIBLE) listener.onShown(payload) else listener.onDismiss(payload)
    }

    override fun invoke(): Any = when (kind) {
        11 -> "InAppManager notifyLifecycle() : campaign $value, status $extra"
        13 -> "InAppManager showDelayedInApp() : scheduling $value for $extra"
        15 -> "ShowInAppAction : nudge position $value not available for $extra"
        else -> "InAppManager : $value $extra"
    }
}
