package loglambdas

// Log texts of DispatchRunnable, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class AppLogMessage(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, kind: Int) : this(kind, listOf())

    override fun invoke(): Any = when (kind) {
        9 -> "DispatchRunnable run() : "
        10 -> "DispatchRunnable run() : failed "
        else -> "DispatchRunnable run() : failed " + values.joinToString(", ")
    }
}
