/*
 * Builds a log message from the rating bar's tag and the position: kind 0 names getColorOff(), any
 * other kind getColorOn().
 */
package inapp.ratingbar

import com.moengage.inapp.internal.widgets.ratingbar.MoECustomRatingBar
import kotlin.jvm.internal.Lambda

class RatingBarLogSupplier(
    private val bar: MoECustomRatingBar,
    private val position: Int,
    private val kind: Int
) : Lambda<String>(0), () -> String {
    override operator fun invoke(): String = when (kind) {
        0 -> "${bar.tag} getColorOff(): for position $position"
        else -> "${bar.tag} getColorOn(): for position $position"
    }
}
