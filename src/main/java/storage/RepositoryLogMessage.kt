package storage

// Log texts of SdkStateHandler, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class RepositoryLogMessage(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, kind: Int) : this(kind, listOf())

    override fun invoke(): Any = when (kind) {
        5 -> "SdkStateHandler onEvent() : "
        else -> "SdkStateHandler onEvent() : " + values.joinToString(", ")
    }
}
