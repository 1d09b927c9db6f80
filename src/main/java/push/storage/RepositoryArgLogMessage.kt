/*
 * Builds a deferred repository log line that names one payload lookup by id and appends the given
 * detail string. Ids other than 0 and 1 name getTemplatePayloadCursor().
 */
package push.storage

import functions.MessageSupplier
import kotlin.jvm.internal.Lambda
import net.valroza.TaskHandler

class RepositoryArgLogMessage(
  val repository: TaskHandler,
  val detail: String,
  val id: Int
) : Lambda<Any>(0), MessageSupplier {

  override fun invoke(): Any {
    return when (id) {
      0 -> "PushBase_8.3.2_LocalRepositoryImpl getCampaignPayloadForCampaignId() : $detail"
      1 -> "PushBase_8.3.2_LocalRepositoryImpl getTemplatePayload() : $detail"
      else -> "PushBase_8.3.2_LocalRepositoryImpl getTemplatePayloadCursor() : $detail"
    }
  }
}
