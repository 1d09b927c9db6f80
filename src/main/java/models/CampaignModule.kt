package models

// The module whose trigger campaigns are evaluated.
enum class CampaignModule { IN_APP }
