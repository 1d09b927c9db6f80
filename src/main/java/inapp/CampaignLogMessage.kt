package inapp

// Log texts of CampaignLogMessage, DispatchRunnable, ReportTask, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class CampaignLogMessage(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, value1: Any?) : this(-1, listOf(value1))
    constructor(owner: Any?, kind: Int) : this(kind, listOf())
    constructor(kind: Int, owner: Any?, value2: Any?) : this(kind, listOf(value2))

    override fun invoke(): Any = when (kind) {
        -1 -> "CampaignLogMessage run() : " + values.joinToString(", ")
        3 -> "ReportTask run() : "
        4 -> "DispatchRunnable dispatchEvent() : " + values.joinToString(", ")
        5 -> "DispatchRunnable dispatchEvent() : " + values.joinToString(", ")
        6 -> "ReportTask run() : "
        7 -> "ReportTask run() : "
        else -> "ReportTask run() : " + values.joinToString(", ")
    }
}
