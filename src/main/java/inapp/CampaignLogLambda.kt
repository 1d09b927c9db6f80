package inapp

// Log texts of InAppManager, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class CampaignLogLambda(private val kind: Int, private val values: List<Any?>) : () -> Any {
    constructor(owner: Any?, value1: Any?, kind: Int) : this(kind, listOf(value1))

    // The trigger path (DeferredTaskRunnable kind 2) logs its steps with the processor only.
    constructor(owner: Any?, kind: Int) : this(kind, emptyList())

    override fun invoke(): Any = when (kind) {
        0 -> "InAppManager displayPayload() : " + values.joinToString(", ")
        1 -> "InAppManager scheduleCampaign() : " + values.joinToString(", ")
        2 -> "InAppManager scheduleCampaign() : failed " + values.joinToString(", ")
        14 -> "showTriggerInApp() : In-app cannot be shown now."
        15 -> "showTriggerInApp() : Campaign has a display delay, scheduling it."
        16 -> "showTriggerInApp() : Self handled campaign, passing it to the listener."
        17 -> "showTriggerInApp() : Showing the campaign."
        18 -> "showTriggerInApp() : Failed to show the triggered campaign."
        19 -> "showTriggerInApp() : No trigger event for the selected campaign."
        20 -> "showTriggerInApp() : Campaign payload is empty."
        21 -> "showTriggerInApp() : No campaign selected."
        else -> "InAppManager scheduleCampaign() : failed " + values.joinToString(", ")
    }
}
