package util

import android.content.Context
import core.IdentityHandler

// Runs the identity handler's work for a newly identified user in the background.
internal class IdentityTask(private val kind: Int, private val handler: IdentityHandler, private val context: Context) : Runnable {
    override fun run() {
        handler.sdkInstance.logger.log { "Core_IdentityTask run() : kind $kind" }
        handler.onUserIdentified(context)
    }
}
