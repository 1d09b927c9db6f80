package core

// Log texts of TaskRunner, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class CoreMessages(private val kind: Int, private val values: List<Any?>) : () -> Any {
    private constructor(kind: Int) : this(kind, emptyList())

    override fun invoke(): Any = when (kind) {
        1000 -> "TaskRunner run() : loading stored state"
        else -> "TaskRunner run() : loading stored state" + values.joinToString(", ")
    }

    companion object {
        @JvmField
        val loadingStoredState = CoreMessages(1000)
    }
}
