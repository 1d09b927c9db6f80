package messages

// Log texts of ReportTask, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class AssetsLogMessage(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, kind: Int) : this(kind, listOf())

    override fun invoke(): Any = when (kind) {
        18 -> "ReportTask run() : "
        19 -> "ReportTask run() : failed "
        else -> "ReportTask run() : failed " + values.joinToString(", ")
    }
}
