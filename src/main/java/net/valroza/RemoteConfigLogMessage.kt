package net.valroza

// Log texts of CampaignPayloadParser, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class RemoteConfigLogMessage(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, kind: Int) : this(kind, listOf())

    override fun invoke(): Any = when (kind) {
        11 -> "CampaignPayloadParser clearRemoteConfig() : "
        else -> "CampaignPayloadParser clearRemoteConfig() : " + values.joinToString(", ")
    }
}
