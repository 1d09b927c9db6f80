package inapp

// Log texts of ReportTask, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class LifecycleLambda(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, kind: Int) : this(kind, listOf())

    override fun invoke(): Any = when (kind) {
        7 -> "ReportTask run() : failed "
        else -> "ReportTask run() : failed " + values.joinToString(", ")
    }
}
