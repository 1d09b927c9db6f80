package inapp

// Log texts of InAppModuleManager, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class InAppInstanceInitialiser(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, kind: Int) : this(kind, listOf())

    override fun invoke(): Any = when (kind) {
        12 -> "InAppModuleManager initialise() : "
        13 -> "InAppModuleManager initialise() : "
        14 -> "InAppModuleManager initialise() : failed "
        else -> "InAppModuleManager initialise() : failed " + values.joinToString(", ")
    }
}
