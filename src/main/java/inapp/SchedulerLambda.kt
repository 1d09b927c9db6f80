/*
 * Supplies InAppManager's log texts lazily, picked by kind. Only the fallback branch appends the
 * values, and the values are empty when built through the secondary constructor.
 */
package inapp

// Log texts of InAppManager, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class SchedulerLambda(private val kind: Int, private val values: List<Any?>) : () -> Any {
    /**
     * The owner is dropped and the values list is empty, so with this constructor the fallback
     * branch appends nothing.
     */
    constructor(owner: Any?, kind: Int) : this(kind, listOf())

    /**
     * Kinds not listed (3, 4, 25 to 27 and anything above 29) fall to the last branch. For
     * example, kind 3 with values [a, b] gives "InAppManager startSyncTimer() : a, b".
     */
    override fun invoke(): Any = when (kind) {
        0 -> "InAppManager cancelCampaign() : failed "
        1 -> "InAppManager cancelAllCampaigns() : "
        2 -> "InAppManager cancelAllCampaigns() : failed "
        5 -> "InAppManager showInApp() : "
        6 -> "InAppManager showInApp() : "
        7 -> "InAppManager showInApp() : "
        8 -> "InAppManager showInApp() : "
        9 -> "InAppManager checkSession() : "
        10 -> "InAppManager checkSession() : "
        11 -> "InAppManager checkSession() : "
        12 -> "InAppManager checkSession() : "
        13 -> "InAppManager showCampaign() : "
        14 -> "InAppManager onAppOpened() : "
        15 -> "InAppManager onAppOpened() : "
        16 -> "InAppManager onAppResumed() : "
        17 -> "InAppManager onAppResumed() : "
        18 -> "InAppManager onAppResumed() : "
        19 -> "InAppManager onAppResumed() : "
        20 -> "InAppManager endSession() : "
        21 -> "InAppManager endSession() : "
        22 -> "InAppManager endSession() : "
        23 -> "InAppManager processNudgeQueue() : "
        24 -> "InAppManager processNudgeQueue() : failed "
        28 -> "InAppManager startTestSession() : "
        29 -> "InAppManager startSyncTimer() : "
        else -> "InAppManager startSyncTimer() : " + values.joinToString(", ")
    }
}
