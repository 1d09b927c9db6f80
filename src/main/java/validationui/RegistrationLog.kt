package validationui

// Log texts of DispatchRunnable, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class RegistrationLog(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, kind: Int) : this(kind, listOf())

    override fun invoke(): Any = when (kind) {
        1 -> "DispatchRunnable run() : failed "
        2 -> "DispatchRunnable run() : "
        3 -> "DispatchRunnable run() : "
        4 -> "DispatchRunnable run() : "
        5 -> "DispatchRunnable run() : "
        else -> "DispatchRunnable run() : " + values.joinToString(", ")
    }
}
