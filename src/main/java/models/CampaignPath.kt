package models

import org.json.JSONObject

// A node of a campaign's trigger path: the event it waits for and the condition on its attributes,
// whether it is on the primary or the secondary path, how far it got, and the nodes after it.
class CampaignPath(
    val eventName: String,
    val attributeCondition: JSONObject?,
    val type: PathType,
    val children: MutableList<CampaignPath> = ArrayList()
) {
    var status: PathStatus = PathStatus.HAS_NOT_EXECUTED
    var isComplete: Boolean = false

    override fun toString(): String =
        "CampaignPath(eventName=$eventName, type=$type, status=$status, isComplete=$isComplete, children=$children)"
}
