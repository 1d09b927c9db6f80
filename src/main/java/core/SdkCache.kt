package core

import sdk.model.IntegratedModule

// What an instance keeps in memory: the modules integrated with it.
class SdkCache {
    val integrations: MutableList<IntegratedModule> = ArrayList()
}

// The callbacks registered with an instance.
class CallbackCache {
    val logoutListeners: MutableSet<Any?> = LinkedHashSet()
}
