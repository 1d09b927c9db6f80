/*
 * Log text reporting the given text size for updateTextSizeOnFocusChange().
 */
package inapp.view

import kotlin.jvm.internal.Lambda

class TextSizeLog(val textSize: Float) : Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any = "InApp_8.7.1_ViewEngineUtils updateTextSizeOnFocusChange() : size $textSize"
}
