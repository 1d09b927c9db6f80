/*
 * Supplies lazily built dimension log text for image widgets, prefixed with the widget's tag. Ids
 * 0 and 1 belong to getImageDimensions(), 2 and 3 to loadBitmap(), and every other id reports the
 * loadGif() final dimensions.
 */
package app.widgets

import functions.MessageSupplier
import kotlin.jvm.internal.Lambda
import sdk.core.Dimensions

class DimensionsLogMessage(
  val widget: InAppWidget,
  val dimensions: Dimensions,
  val id: Int
) : Lambda<Any>(0), MessageSupplier {
  override fun invoke(): Any {
    return when (id) {
      0 -> "${widget.widgetTag} getImageDimensions(): campaign Dimensions:${dimensions}"
      1 -> "${widget.widgetTag} getImageDimensions(): fullscreen Dimensions: ${dimensions}"
      2 -> "${widget.widgetTag} loadBitmap() : Image dimensions: $dimensions"
      3 -> "${widget.widgetTag} loadBitmap() : Final dimensions: $dimensions"
      else -> "${widget.widgetTag} loadGif() : Final Dimensions: $dimensions"
    }
  }
}
