/*
 * Supplies log text about showing a campaign payload, chosen by type 0 to 4, with every other type
 * giving the remove-from-cache message; all but type 1 include only the campaign id.
 */
package inapp

import model.CampaignPayload
import functions.MessageSupplier

internal class DelayInAppLogger(val payload: CampaignPayload, val type: Int) : MessageSupplier {

    override fun invoke(): Any = when (type) {
        0 -> { ("InApp_8.7.1_InAppModuleManager addInAppToViewHierarchy(): showing campaign " + payload.campaignId + ' ') }

        // Type 1 embeds the whole payload through its toString instead of just the campaign id.
        1 -> { ("getContainerIdFromCampaignPayload() : " + payload.toString()) }

        2 -> { ("showDelayInApp(): Executing for campaignId:" + payload.campaignId) }

        3 -> { ("showDelayInApp(): Module disabled. Cannot show campaign: " + payload.campaignId + '.') }

        4 -> { ("showDelayInApp(): Executing for campaignId: " + payload.campaignId) }

        else -> { ("showDelayInApp(): Remove campaignId:" + payload.campaignId + " from cache") }
    }
}
