package selfhandled

import inappcampaign.SelfHandledCampaignPayload

// Told when a self-handled campaign is available for the app to show (null when there is none).
fun interface SelfHandledAvailableListener {
    fun onSelfHandledAvailable(payload: SelfHandledCampaignPayload?)
}
