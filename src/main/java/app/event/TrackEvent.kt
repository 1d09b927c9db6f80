package app.event

import app.inapp2.InAppCampaign

// An event the app asks the SDK to track: its account, name and attributes.
class TrackEvent(val accountMeta: AccountMeta, val eventName: String, val properties: InAppCampaign)
