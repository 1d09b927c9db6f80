package pushhandler

// Log texts of DispatchRunnable, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class PushLogMessage(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, kind: Int) : this(kind, listOf())
    private constructor(kind: Int) : this(kind, emptyList())

    override fun invoke(): Any = when (kind) {
        22 -> "DispatchRunnable run() : "
        1000 -> "DispatchRunnable run() : listener failed"
        1001 -> "DispatchRunnable run() : listeners failed"
        else -> "DispatchRunnable run() : listeners failed" + values.joinToString(", ")
    }

    companion object {
        @JvmField
        val listenerFailed = PushLogMessage(1000)
        @JvmField
        val listenersFailed = PushLogMessage(1001)
    }
}
