package registry

// Log texts of TaskRunner, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class ListenerLogMessage(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, kind: Int) : this(kind, listOf())

    override fun invoke(): Any = when (kind) {
        3 -> "TaskRunner run() : failed "
        else -> "TaskRunner run() : failed " + values.joinToString(", ")
    }
}
