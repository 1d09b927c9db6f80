/*
 * Maps an id to a fixed log prefix naming one local repository operation, built only when the
 * logger invokes the supplier. Only id 13 carries its own explanation; the rest end in ': ' with
 * nothing after.
 */
package push.storage

import functions.MessageSupplier
import kotlin.jvm.internal.Lambda
import net.valroza.TaskHandler

class RepositoryLogMessage(
  val repository: TaskHandler,
  val id: Int
) : Lambda<Any>(0), MessageSupplier {
  override fun invoke(): Any {
    // Ids 2 and 3, 5 and 6, and 10 and 12 each produce the same text, so the id cannot be
    // recovered from the logged line alone. Any id outside 0–14 names
    // updatePushPermissionRequestCount().
    return when (id) {
      0 -> "PushBase_8.3.2_LocalRepositoryImpl clearData() : "
      1 -> "PushBase_8.3.2_LocalRepositoryImpl doesCampaignExistInInbox() : "
      2 -> "PushBase_8.3.2_LocalRepositoryImpl doesCampaignExists() : "
      3 -> "PushBase_8.3.2_LocalRepositoryImpl doesCampaignExists() : "
      4 -> "PushBase_8.3.2_LocalRepositoryImpl getCampaignPayloadForCampaignId() : "
      5 -> "PushBase_8.3.2_LocalRepositoryImpl getCampaignPayloadsForActiveCampaigns() : "
      6 -> "PushBase_8.3.2_LocalRepositoryImpl getCampaignPayloadsForActiveCampaigns() : "
      7 -> "PushBase_8.3.2_LocalRepositoryImpl getPushPermissionRequestCount() : "
      8 -> "PushBase_8.3.2_LocalRepositoryImpl getTemplatePayload() : "
      9 -> "PushBase_8.3.2_LocalRepositoryImpl getTemplatePayloadCursor() : "
      10 -> "PushBase_8.3.2_LocalRepositoryImpl storeCampaign() : "
      11 -> "PushBase_8.3.2_LocalRepositoryImpl storeCampaignId() : "
      12 -> "PushBase_8.3.2_LocalRepositoryImpl storeCampaign() : "
      13 -> "PushBase_8.3.2_LocalRepositoryImpl updateNotificationClick() : Cannot update click," +
          " received time not present"
      14 -> "PushBase_8.3.2_LocalRepositoryImpl updateNotificationClick() : "
      else -> "PushBase_8.3.2_LocalRepositoryImpl updatePushPermissionRequestCount() : "
    }
  }
}
