package templates

// Log texts of DispatchRunnable, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class ActionLogLambda(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, kind: Int) : this(kind, listOf())
    private constructor(kind: Int) : this(kind, emptyList())

    override fun invoke(): Any = when (kind) {
        14 -> "DispatchRunnable run() : "
        15 -> "DispatchRunnable run() : "
        1000 -> "DispatchRunnable run() : template meta log"
        else -> "DispatchRunnable run() : template meta log" + values.joinToString(", ")
    }

    companion object {
        @JvmField
        val templateMetaLog = ActionLogLambda(1000)
    }
}
