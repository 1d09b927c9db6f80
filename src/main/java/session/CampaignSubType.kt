package session

// The purpose of a campaign.
enum class CampaignSubType { GENERAL, PUSH_OPT_IN }
