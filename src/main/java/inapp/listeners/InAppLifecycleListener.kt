package inapp.listeners

import sdk.model.InAppPayload

// The app's listener of in-apps becoming visible and being dismissed.
interface InAppLifecycleListener {
    fun onShown(data: InAppPayload)

    fun onDismiss(data: InAppPayload)
}
