package apilog

import api.ApiManager

// Log texts of the verification API calls; the kind picks the call.
class ApiLogMessage(private val apiManager: ApiManager, private val kind: Int) : functions.MessageSupplier {
    override fun invoke(): Any = when (kind) {
        0 -> "Core_ApiManager unregisterDevice() : "
        else -> "Core_ApiManager registerDevice() : "
    }
}
