package inapp

import campaign.Campaign
import helpers.InAppHelper

// The repository's stored campaigns, parsed.
fun InAppRepository.readStoredState(): List<Campaign> =
    InAppHelper.parseCampaignEntities(getStoredCampaigns().map { InAppHelper.parseCampaignEntity(it) })

// The campaign stored under this id, or null.
fun InAppRepository.getCampaign(campaignId: String): Campaign? =
    readStoredState().firstOrNull { it.campaignMeta.campaignId == campaignId }
