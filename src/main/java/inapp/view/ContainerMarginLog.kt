/*
 * Log text for setContainerMargin() under a fixed tag: emitTarget 0 gives the null-activity text,
 * and any other value gives the bare prefix.
 */
package inapp.view

import kotlin.jvm.internal.Lambda

class ContainerMarginLog(viewEngine: HtmlViewEngine, val emitTarget: Int) : Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any {
        val R = "InApp_8.7.1_BaseViewEngine"
        val result:Any
        result = when (emitTarget) {
            0 -> "$R setContainerMargin() : Activity is null, returning"
            else -> "$R setContainerMargin(): "
        }
        return result
    }
}
