package listener

import sdk.model.InAppPayload

// Told when a self-handled campaign is available for the app to show: the campaign's data, the
// account and the self-handled campaign (data and campaign null when there is none).
fun interface PayloadListener {
    fun onPayloadReceived(inAppPayload: InAppPayload)
}
