/*
 * Maps a log kind to the fixed text of one InAppManager step. The object is handed to the logger
 * as a lazy message, so the string is only returned when the logger invokes it. Several kinds
 * share the same text, and only the else branch reads the stored values.
 */
package inapp

// Log texts of InAppManager, built only when printed; the kind picks the step
// that logs and the values are the ones that step reports.
class SyncLambda(private val kind: Int, private val values: List<Any?>) : () -> Any {
    /**
     * The owner argument is ignored and the values list is left empty, so the else branch appends
     * nothing.
     */
    constructor(owner: Any?, kind: Int) : this(kind, listOf())

    /**
     * Any kind outside 0, 1 and 4 to 23 takes the else branch and appends the values joined by ",
     * ". With this constructor kind 24, for example, yields exactly the kind-23 text.
     */
    override fun invoke(): Any = when (kind) {
        0 -> "InAppManager startSyncTimer() : "
        1 -> "InAppManager startSyncTimer() : failed "
        4 -> "InAppManager checkAndShowInApp() : "
        5 -> "InAppManager checkAndShowInApp() : "
        6 -> "InAppManager checkAndShowInApp() : "
        7 -> "InAppManager checkAndShowInApp() : "
        8 -> "InAppManager checkAndShowInApp() : "
        9 -> "InAppManager checkAndShowInApp() : failed "
        10 -> "InAppManager checkAndShowInApp() : "
        11 -> "InAppManager showNudge() : "
        12 -> "InAppManager showNudge() : "
        13 -> "InAppManager showNudge() : "
        14 -> "InAppManager showNudge() : failed "
        15 -> "InAppManager checkTriggerBased() : failed "
        16 -> "InAppManager stopSyncTimer() : "
        17 -> "InAppManager stopSyncTimer() : "
        18 -> "InAppManager syncInApp() : "
        19 -> "InAppManager syncInApp() : "
        20 -> "InAppManager syncInApp() : "
        21 -> "InAppManager syncInApp() : "
        22 -> "InAppManager syncInApp() : "
        23 -> "InAppManager setPendingCampaignIds() : failed "
        else -> "InAppManager setPendingCampaignIds() : failed " + values.joinToString(", ")
    }
}
