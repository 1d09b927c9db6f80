package model

import campaign.CappingInfo

// A campaign as stored: ids, type, status, template, capping, priority, times and its JSON.
data class CampaignEntity(
    val id: Long,
    val moduleId: String,
    val type: String,
    val status: String,
    val templateType: String,
    val stats: CappingInfo,
    val localPriority: Long,
    val updatedTime: Long,
    val expiryTime: Long,
    val lastUpdated: Long,
    val json: String
)
