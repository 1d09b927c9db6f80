package inapp

// Log texts of InAppManager, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class TestSessionErrorLambda(private val kind: Int, private val values: List<Any?>) : () -> Any {
    private constructor(kind: Int) : this(kind, emptyList())

    override fun invoke(): Any = when (kind) {
        1000 -> "InAppManager startTestSession() : instance"
        else -> "InAppManager startTestSession() : instance" + values.joinToString(", ")
    }

    companion object {
        @JvmField
        val instance = TestSessionErrorLambda(1000)
    }
}
