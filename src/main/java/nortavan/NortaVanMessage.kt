package nortavan

// Log texts of DispatchRunnable, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class NortaVanMessage(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, kind: Int) : this(kind, listOf())

    override fun invoke(): Any = when (kind) {
        1 -> "DispatchRunnable enqueueCampaign() : "
        2 -> "DispatchRunnable enqueueCampaign() : "
        3 -> "DispatchRunnable enqueueCampaign() : "
        4 -> "DispatchRunnable enqueueCampaign() : "
        5 -> "DispatchRunnable enqueueCampaign() : "
        6 -> "DispatchRunnable enqueueCampaign() : failed "
        else -> "DispatchRunnable enqueueCampaign() : failed " + values.joinToString(", ")
    }
}
