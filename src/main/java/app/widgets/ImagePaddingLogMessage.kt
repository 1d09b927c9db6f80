/*
 * Formats an image widget's spacing for a deferred log call: id 0 labels it as margin, and every
 * other id labels it as padding.
 */
package app.widgets

import functions.MessageSupplier
import inapp.model.Spacing
import kotlin.jvm.internal.Lambda

class ImagePaddingLogMessage(
  val widget: InAppWidget,
  val spacing: Spacing,
  val id: Int
) : Lambda<Any>(0), MessageSupplier {
  override fun invoke(): Any {
    return when (id) {
      0 -> "${widget.widgetTag} create() : Image marginSpacing: $spacing"
      else -> "${widget.widgetTag} create() : Image Padding: $spacing"
    }
  }
}
