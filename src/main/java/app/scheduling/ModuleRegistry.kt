package app.scheduling

import android.content.Context
import lifecycle.ModuleLifecycleListener
import java.util.Collections

// The modules registered for the app's lifecycle (LifecycleTask): each is told when the app goes to
// the background.
internal object ModuleRegistry {
    val lock = Any()

    val listeners: MutableSet<ModuleLifecycleListener> = Collections.synchronizedSet(LinkedHashSet())

    fun initialise(context: Context) {
        listeners.toList().forEach { it.initialise(context) }
    }
}
