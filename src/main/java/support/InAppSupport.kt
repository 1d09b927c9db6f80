package support

import inapp.InAppModuleManager
import lifecycle.ModuleLifecycleListener

// The in-app module when the app includes it (this app does).
object InAppSupport {
    @JvmField
    val instance: ModuleLifecycleListener? = InAppModuleManager
}
