package lifecycle

import android.content.Context

// A module told when the SDK (re)initialises its modules.
interface ModuleLifecycleListener {
    fun initialise(context: Context)
}
