package callbacks

// Log texts of InAppManager, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class SessionTimeoutLambda(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, value1: Any?, kind: Int) : this(kind, listOf(value1))

    override fun invoke(): Any = when (kind) {
        4 -> "InAppManager setSessionTimedOut() : " + values.joinToString(", ")
        else -> "InAppManager setSessionTimedOut() : " + values.joinToString(", ")
    }
}
