/*
 * Groups the identity, test flag, delay and version of one campaign.
 */
package app.nortavan

internal data class NortaVanCampaignData(

    val campaignId: String,

    val isTestCampaign: Boolean,

    val timeDelay: Long,

    val nortaVanVersion: String
)
