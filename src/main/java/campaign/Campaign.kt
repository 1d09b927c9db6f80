package campaign

// A stored campaign: its type (general or smart), status, expiry, definition and capping state.
data class Campaign(
    val campaignType: String,
    val status: String,
    val expiryTime: Long,
    val campaignMeta: CampaignDetails,
    val campaignState: CappingInfo
)
