/*
 * Builds the text "prefix [ key = value ]" when invoked; both kind branches give the same text,
 * and a null value prints as null.
 */
package app.back

class KeyValueLogMessage(
    @JvmField val prefix: String,
    @JvmField val key: String,
    @JvmField val kind: Int,
    @JvmField val value: Any?,
) : () -> Any {

    override fun invoke(): Any = when (kind) {
        0 -> {
            "$prefix [ $key = $value ]"
        }
        else -> {
            "$prefix [ $key = $value ]"
        }
    }
}
