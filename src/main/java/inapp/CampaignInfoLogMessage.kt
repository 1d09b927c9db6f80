package inapp

// Log texts of ReportTask, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class CampaignInfoLogMessage(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, value1: Any?, kind: Int) : this(kind, listOf(value1))

    override fun invoke(): Any = when (kind) {
        2 -> "ReportTask run() : " + values.joinToString(", ")
        else -> "ReportTask run() : " + values.joinToString(", ")
    }
}
