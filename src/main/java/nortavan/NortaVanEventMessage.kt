package nortavan

// Log texts of DispatchRunnable, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class NortaVanEventMessage(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, value1: Any?, kind: Int) : this(kind, listOf(value1))

    override fun invoke(): Any = when (kind) {
        0 -> "DispatchRunnable enqueueCampaign() : " + values.joinToString(", ")
        1 -> "DispatchRunnable enqueueCampaign() : " + values.joinToString(", ")
        3 -> "DispatchRunnable enqueueCampaign() : " + values.joinToString(", ")
        else -> "DispatchRunnable enqueueCampaign() : " + values.joinToString(", ")
    }
}
