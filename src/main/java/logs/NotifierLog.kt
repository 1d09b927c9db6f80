package logs

// Log texts of the core notifiers, built only when printed; the owner is the notifier that logs.
internal class NotifierLog(private val owner: Any, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        22 -> "Core_CoreNotifier onUserAttributeTracked() : "
        23 -> "Core_CoreNotifier addListener() : "
        24 -> "Core_CoreNotifier onLogoutCompleted() : notifying ${owner.javaClass.simpleName}"
        else -> "Core_CoreNotifier onLogoutStarted() : notifying ${owner.javaClass.simpleName}"
    }
}
