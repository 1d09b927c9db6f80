package pushhandler

// Log texts of DispatchRunnable, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class TemplateLogMessage(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, value1: Any?, value2: Any?) : this(-1, listOf(value1, value2))

    override fun invoke(): Any = when (kind) {
        -1 -> "DispatchRunnable run() : " + values.joinToString(", ")
        else -> "DispatchRunnable run() : " + values.joinToString(", ")
    }
}
