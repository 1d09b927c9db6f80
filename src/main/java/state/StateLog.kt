package state

// Log texts of BuildDataMapLambda, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class StateLog(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, kind: Int) : this(kind, listOf())

    override fun invoke(): Any = when (kind) {
        2 -> "BuildDataMapLambda invoke() : "
        else -> "BuildDataMapLambda invoke() : " + values.joinToString(", ")
    }
}
