/*
 * Builds the log text only when the logger invokes it. Type 0 reports a blank title or message, 1
 * the start of the expanded template, 2 the template itself, and any other type a bare prefix.
 */
package richpush.template

import kotlin.jvm.internal.Lambda

// Lazy TemplateBuilder log message, one text per type.
class TemplateBuilderLogSupplier(val templateBuilder: TemplateBuilder, val type: Int) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        return when (type) {
            0 -> "RichPush_5.1.2_TemplateBuilder buildTemplate() : Title or message blank, not building the template."
            1 -> "RichPush_5.1.2_TemplateBuilder buildTemplate() : Building the expanded template."
            2 -> "RichPush_5.1.2_TemplateBuilder buildTemplate() : Template: ${templateBuilder.payload.expandedTemplate}"
            else -> "RichPush_5.1.2_TemplateBuilder buildTemplate() : "
        }
    }
}
