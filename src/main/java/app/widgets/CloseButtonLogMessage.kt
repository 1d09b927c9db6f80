/*
 * Builds a deferred log line for the widget's create step: id 0 announces close-button creation
 * with the model, and any other id reports completion.
 */
package app.widgets

import functions.MessageSupplier
import inapp.model.Widget
import kotlin.jvm.internal.Lambda

class CloseButtonLogMessage(
  val widget: InAppWidget,
  val widgetModel: Widget,
  val id: Int
) : Lambda<Any>(0), MessageSupplier {
  override fun invoke(): Any {
    return when (id) {
      0 -> "${widget.widgetTag} create() : Will create close button.${widgetModel}"
      else -> "${widget.widgetTag} create() : widget: $widgetModel creation completed"
    }
  }
}
