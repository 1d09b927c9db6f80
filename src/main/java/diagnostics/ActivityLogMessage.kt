package diagnostics

// Log texts of InAppModuleManager, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class ActivityLogMessage(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, value1: Any?, kind: Int) : this(kind, listOf(value1))

    override fun invoke(): Any = when (kind) {
        6 -> "InAppModuleManager setCurrentActivity() : " + values.joinToString(", ")
        else -> "InAppModuleManager setCurrentActivity() : " + values.joinToString(", ")
    }
}
