package inapp

// The in-app repository's campaign-by-id members (they read the campaigns through the in-app
// helpers, so they join with the core): load a stored campaign, store its capping state, reload
// the instance's cache.

// Stores the campaign's capping state (show count, last show time in milliseconds, kept in
// seconds as the eligibility check reads it); the rows written.
fun InAppRepository.updateCampaignState(state: campaign.CappingInfo, campaignId: String): Int {
    if (getCampaignById(campaignId) == null) return 0
    preferences.putLong("inapp_shows_$campaignId", state.showCount)
    preferences.putLong("inapp_last_show_$campaignId", state.lastShowTime / 1000)
    return 1
}

// The stored campaign with this id, with its stored capping state, or null.
fun InAppRepository.getCampaignById(campaignId: String): model.CampaignEntity? {
    val json = getStoredCampaigns().firstOrNull { it.optString("campaign_id") == campaignId } ?: return null
    return helpers.InAppHelper.parseCampaignEntity(json)
        .copy(stats = campaign.CappingInfo(getShowCount(campaignId), getLastShowTime(campaignId) * 1000, false))
}

// Reloads the instance's campaign cache from the stored campaigns.
fun InAppRepository.updateCache() = InAppChecks.prepareForDisplay(context, sdkInstance)

// The stored campaigns, parsed.
fun InAppRepository.readStoredState(): List<campaign.Campaign> =
    helpers.InAppHelper.parseCampaignEntities(getStoredCampaigns().map { helpers.InAppHelper.parseCampaignEntity(it) })

// The stored campaign with this id, parsed, or null.
fun InAppRepository.getCampaign(campaignId: String): campaign.Campaign? =
    getCampaignById(campaignId)?.let { helpers.InAppHelper.parseCampaignEntities(listOf(it)).firstOrNull() }
