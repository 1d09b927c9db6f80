package inapp

// Log texts of SdkStateHandler, TaskRunner, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class ControllerLogMessage(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, kind: Int) : this(kind, listOf())

    override fun invoke(): Any = when (kind) {
        16 -> "SdkStateHandler onEvent() : "
        17 -> "SdkStateHandler onEvent() : "
        25 -> "TaskRunner run() : "
        26 -> "TaskRunner run() : failed "
        27 -> "TaskRunner run() : "
        else -> "TaskRunner run() : " + values.joinToString(", ")
    }
}
