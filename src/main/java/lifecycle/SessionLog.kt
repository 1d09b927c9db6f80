package lifecycle

// Log texts of DispatchRunnable, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class SessionLog(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, kind: Int) : this(kind, listOf())

    override fun invoke(): Any = when (kind) {
        12 -> "DispatchRunnable run() : "
        13 -> "DispatchRunnable run() : "
        14 -> "DispatchRunnable run() : "
        15 -> "DispatchRunnable run() : "
        16 -> "DispatchRunnable run() : "
        17 -> "DispatchRunnable run() : "
        18 -> "DispatchRunnable run() : failed "
        25 -> "DispatchRunnable run() : "
        26 -> "DispatchRunnable run() : failed "
        else -> "DispatchRunnable run() : failed " + values.joinToString(", ")
    }
}
