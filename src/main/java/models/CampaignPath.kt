package models

import org.json.JSONObject

// One node of a trigger campaign's path tree: the event it waits for (name and attribute
// condition), whether it is the primary event or a secondary one, whether the secondary event is
// one that must happen or one that must not, whether it has been met, and the nodes that follow it.
class CampaignPath(
    val eventName: String,
    val attributeCondition: JSONObject,
    val type: PathType,
    val status: PathStatus,
    val children: MutableSet<CampaignPath>
) {
    var isComplete: Boolean = false

    override fun toString(): String =
        "CampaignPath(eventName='$eventName', attributeCondition=$attributeCondition, type=$type, status=$status, " +
            "isComplete=$isComplete, children=$children)"
}
