package lifecycle

// Log texts of TaskRunner, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class LifecycleLogMessage(private val kind: Int, private val values: List<Any?>) : () -> Any {
    private constructor(kind: Int) : this(kind, emptyList())

    override fun invoke(): Any = when (kind) {
        1000 -> "TaskRunner run() : loading state"
        1001 -> "TaskRunner run() : activity launched"
        else -> "TaskRunner run() : activity launched" + values.joinToString(", ")
    }

    companion object {
        @JvmField
        val activityLaunched = LifecycleLogMessage(1001)
        @JvmField
        val loadingState = LifecycleLogMessage(1000)
    }
}
