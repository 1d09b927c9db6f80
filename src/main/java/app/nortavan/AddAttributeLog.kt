/*
 * Supplies the fixed log message prefix for addAttribute calls.
 */
package app.nortavan

internal object AddAttributeLog : () -> Any {

    override fun invoke(): Any = "addAttribute() : "
}
