/*
 * The id picks which conversion step is named: 0 is cursor to campaign entity, 1 is JSON to
 * bundle, 2 is template bundle, and any other id is notification bundle. No runtime value is added
 * to the text.
 */
package push.storage

import functions.MessageSupplier
import kotlin.jvm.internal.Lambda
import compliance.ComplianceRequest

class MarshallingLogMessage(
  val helper: ComplianceRequest,
  val id: Int
) : Lambda<Any>(0), MessageSupplier {

  override fun invoke(): Any {
    return when (id) {
      0 -> "PushBase_8.3.2_MarshallingHelper cursorToTemplateCampaignEntity(): "
      1 -> "PushBase_8.3.2_MarshallingHelper jsonToBundle() : "
      2 -> "PushBase_8.3.2_MarshallingHelper templateBundleFromCursor() : "
      else -> "PushBase_8.3.2_MarshallingHelper notificationBundleFromCursor() : "
    }
  }
}
