package messages

// Log texts of SessionHandler, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class ActivityStartLambda(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(kind: Int, owner: Any?, value2: Any?) : this(kind, listOf(value2))

    override fun invoke(): Any = when (kind) {
        3 -> "SessionHandler onActivityStart() : " + values.joinToString(", ")
        else -> "SessionHandler onActivityStart() : " + values.joinToString(", ")
    }
}
