package events

// Log texts of KeyBackListener, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class KeyEventLog(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, value1: Any?, kind: Int) : this(kind, listOf(value1))

    override fun invoke(): Any = when (kind) {
        3 -> "KeyBackListener onKey() : " + values.joinToString(", ")
        else -> "KeyBackListener onKey() : " + values.joinToString(", ")
    }
}
