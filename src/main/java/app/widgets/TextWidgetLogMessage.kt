/*
 * Builds lazy start and completion log lines for text widget creation: id 0 reports the widget
 * about to be created, and any other id reports its completion.
 */
package app.widgets

import functions.MessageSupplier
import inapp.model.Widget
import kotlin.jvm.internal.Lambda

class TextWidgetLogMessage(
  val textWidget: ButtonOrTextWidget,
  val widget: Widget,
  val id: Int
) : Lambda<Any>(0), MessageSupplier {
  override fun invoke(): Any {
    return when (id) {
      0 -> "${textWidget.logTag} create() : Will create text widget: ${widget}"
      else -> "${textWidget.logTag} create() : widget: ${widget} creation completed"
    }
  }
}
