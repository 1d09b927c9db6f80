package messages

// Log texts of TaskRunner, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class PairLogMessage(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(kind: Int, owner: Any?, value2: Any?) : this(kind, listOf(value2))

    override fun invoke(): Any = when (kind) {
        22 -> "TaskRunner run() : " + values.joinToString(", ")
        23 -> "TaskRunner run() : " + values.joinToString(", ")
        else -> "TaskRunner run() : " + values.joinToString(", ")
    }
}
