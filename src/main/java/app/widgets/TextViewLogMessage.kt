/*
 * Gives deferred createTextView() log lines under the button-or-text widget's tag: id 0 shows the
 * campaign dimension, id 1 the excluded size, and any other id the final dimensions.
 */
package app.widgets

import functions.MessageSupplier
import kotlin.jvm.internal.Lambda
import sdk.core.Dimensions

class TextViewLogMessage(
  val textWidget: ButtonOrTextWidget,
  val dimensions: Dimensions,
  val id: Int
) : Lambda<Any>(0), MessageSupplier {
  override fun invoke(): Any {
    return when (id) {
      0 -> "${textWidget.logTag} createTextView() : Campaign Dimension: $dimensions"
      1 -> "${textWidget.logTag} createTextView() : toExclude: $dimensions"
      else -> "${textWidget.logTag} createTextView() : Final Dimensions: $dimensions"
    }
  }
}
