package app.state

// Log texts of the config-change check after an in-app is shown: started, and not supported.
class InAppResultEvent(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? =
        if (kind == 0) "InApp_8.7.1_ViewHandler addInAppToViewHierarchy() : checking configuration change support"
        else "InApp_8.7.1_ViewHandler addInAppToViewHierarchy() : configuration change not supported, view not kept"

    companion object {
        @JvmField val checkStarted = InAppResultEvent(0)
        @JvmField val checkFailed = InAppResultEvent(1)
    }
}
