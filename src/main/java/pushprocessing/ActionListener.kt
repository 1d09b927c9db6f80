package pushprocessing

import sdk.model.InAppPayload

// The app's listener of in-app actions.
interface ActionListener {
    fun onAction(data: InAppPayload)
}
