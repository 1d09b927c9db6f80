package listeners

import sdk.model.InAppPayload

// An app's listener for in-app events: it is handed the in-app's payload.
interface InAppEventListener {
    fun onEvent(data: InAppPayload)
}
