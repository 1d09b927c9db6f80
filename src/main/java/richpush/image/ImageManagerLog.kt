/*
 * Supplies a fixed ImageManager log prefix chosen by caseIndex: 0 gives the getImageFromUrl text,
 * and any other value gives the saveImage text.
 */
package richpush.image

import kotlin.jvm.internal.Lambda

class ImageManagerLog(val owner: ImageManager, val caseIndex: Int) : Lambda<Any>(0), () -> Any {

    override fun invoke(): Any {
        when(caseIndex) {
            0 -> {
                return ("RichPush_5.1.2_ImageManager getImageFromUrl() : ")
            }
            else -> {
                return ("RichPush_5.1.2_ImageManager saveImage() : ")
            }
        }
    }
}
