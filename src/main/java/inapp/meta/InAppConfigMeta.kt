/*
 * Holds the read-only metadata shared by every in-app config: ids, orientations, type, template,
 * name, context and an optional primary container. Its constructor is internal, so only this
 * module builds one, and subclasses extend toString by embedding this text.
 */
package inapp.meta

import campaign.PrimaryContainer
import context.CampaignContext
import session.InAppType

open class InAppConfigMeta internal constructor(
    val instanceId: String,
    val campaignId: String,
    val containerId: Int,
    val supportedOrientations: LinkedHashSet<*>,
    val inAppType: InAppType,
    val templateType: String,
    val campaignName: String,
    val campaignContext: CampaignContext,
    val primaryContainer: PrimaryContainer?
) {
    override fun toString(): String {
        return "InAppConfigMeta(instanceId=$instanceId, campaignId=$campaignId, containerId=$containerId, " +
                "supportedOrientations=$supportedOrientations, inAppType=$inAppType, templateType=$templateType, " +
                "campaignName=$campaignName, campaignContext=$campaignContext, primaryContainer=$primaryContainer)"
    }
}
