package inapp

// Log texts of InAppManager, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class CampaignLogLambda(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, value1: Any?, kind: Int) : this(kind, listOf(value1))

    override fun invoke(): Any = when (kind) {
        0 -> "InAppManager displayPayload() : " + values.joinToString(", ")
        1 -> "InAppManager scheduleCampaign() : " + values.joinToString(", ")
        2 -> "InAppManager scheduleCampaign() : failed " + values.joinToString(", ")
        else -> "InAppManager scheduleCampaign() : failed " + values.joinToString(", ")
    }
}
