package session

// What happened to a campaign.
enum class CampaignStatus { SHOWN }
