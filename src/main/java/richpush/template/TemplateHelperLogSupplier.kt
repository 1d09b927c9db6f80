/*
 * Lazily returns one of two fixed TemplateHelper log strings: type 0 gives the scaleBitmap line
 * and every other value gives the asset colour fallback line.
 */
package richpush.template

import kotlin.jvm.internal.Lambda

class TemplateHelperLogSupplier(
    val templateHelper: TemplateHelper,
    val type: Int
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        return when (type) {
            0 -> "RichPush_5.1.2_TemplateHelper scaleBitmap() : "

            else -> "RichPush_5.1.2_TemplateHelper setAssetsIfRequired() : Not a valid asset color, using default."
        }
    }
}
