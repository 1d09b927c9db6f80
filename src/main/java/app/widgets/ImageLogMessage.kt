/*
 * Holds the fixed-text log messages of image widget creation, chosen by id and prefixed with the
 * widget's tag; the text is built only when the logger invokes the supplier.
 */
package app.widgets

import functions.MessageSupplier
import kotlin.jvm.internal.Lambda

class ImageLogMessage(
  val widget: InAppWidget,
  val id: Int
) : Lambda<Any>(0), MessageSupplier {


  override fun invoke(): Any {
    // Any id outside 0–5 yields the loadGif() completion message.
    return when (id) {
      0 -> "${widget.widgetTag} create() : Image is of gif type, Glide dependency is missing"
      1 -> "${widget.widgetTag} create() : resizeable gif, creating container"
      2 -> "${widget.widgetTag} getImageDimensions() : "
      3 -> "${widget.widgetTag} loadBitmap() : will load bitmap in ImageView."
      4 -> "${widget.widgetTag} loadBitmap() : completed"
      5 -> "${widget.widgetTag} loadGif() : will load gif in ImageView."
      else -> "${widget.widgetTag} loadGif() : completed"
    }
  }
}
