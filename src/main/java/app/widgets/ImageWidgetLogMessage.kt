/*
 * Creates a deferred start-or-finish log line for image widget creation: id 0 marks the start with
 * the model's text, and other ids mark completion.
 */
package app.widgets

import functions.MessageSupplier
import inapp.model.Widget
import kotlin.jvm.internal.Lambda

class ImageWidgetLogMessage(
  val widget: InAppWidget,
  val widgetModel: Widget,
  val id: Int
) : Lambda<Any>(0), MessageSupplier {

  override fun invoke(): Any {
    return when (id) {
      0 -> "${widget.widgetTag} create() : Will create image widget: ${widgetModel}"
      else -> "${widget.widgetTag} create() : widget: ${widgetModel} creation completed"
    }
  }
}
