package diagnostics

import logging.Logger

// Records errors met while reading install attribution data.
object Diagnostics {
    @Volatile
    var errorCount: Int = 0
        private set

    @JvmStatic
    fun logError() {
        errorCount++
        Logger.print(1) { "Diagnostics logError() : error $errorCount" }
    }
}
