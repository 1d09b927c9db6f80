package inapp

// Log texts of InAppManager, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class NudgeLogLambda(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, value1: Any?, kind: Int) : this(kind, listOf(value1))

    override fun invoke(): Any = when (kind) {
        0 -> "InAppManager processNudgeQueue() : " + values.joinToString(", ")
        1 -> "InAppManager showNudge() : " + values.joinToString(", ")
        else -> "InAppManager showNudge() : " + values.joinToString(", ")
    }
}
