package inapp

import android.content.Context

// What the in-app module keeps in memory for an instance: the current in-app context, ...
class InAppCache {
    // The contexts the app set for in-app display (setInAppContext).
    @Volatile
    var inAppContext: Set<String> = emptySet()

    fun clearData(context: Context) {
        inAppContext = emptySet()
    }
}
