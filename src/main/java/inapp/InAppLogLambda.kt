package inapp

// Log texts of InAppManager, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class InAppLogLambda(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, kind: Int) : this(kind, listOf())

    override fun invoke(): Any = when (kind) {
        5 -> "InAppManager displayPayload() : failed "
        25 -> "InAppManager onAppResumed() : "
        26 -> "InAppManager onAppResumed() : "
        27 -> "InAppManager onAppResumed() : failed "
        else -> "InAppManager onAppResumed() : failed " + values.joinToString(", ")
    }
}
