/*
 * Produces a lazy log line prefixed by the button-or-text widget's tag. The id picks the dimension
 * stage: id 1 gives 'Calculated Dimensions', and any id other than 0 or 1 gives 'Final
 * Dimensions'.
 */
package app.widgets

import functions.MessageSupplier
import kotlin.jvm.internal.Lambda
import sdk.core.Dimensions

class DimensionLogMessage(
  val widget: ButtonOrTextWidget,
  val dimensions: Dimensions,
  val id: Int
) : Lambda<Any>(0), MessageSupplier {

  override fun invoke(): Any {
    return when (id) {
      0 -> " ${widget.logTag} create() : Campaign Dimension: $dimensions"
      1 -> " ${widget.logTag} create() : Calculated Dimensions: $dimensions"
      else -> " ${widget.logTag} create() : Final Dimensions: $dimensions"
    }
  }
}
