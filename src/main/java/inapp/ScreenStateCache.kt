package inapp

import display.ScreenState

// The process-wide last screen state; one instance, made on first use.
class ScreenStateCache {
    val screenState = ScreenState()

    companion object {
        @Volatile
        @JvmStatic
        var instance: ScreenStateCache? = null
    }
}
