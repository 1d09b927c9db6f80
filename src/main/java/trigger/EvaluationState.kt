/*
 * Holds mutable data with no logic of its own: two maps from a string key to a set of strings,
 * CampaignPathData by key, a set of events, trigger points by key, and a fetched flag, all
 * iterating in insertion order.
 */
package trigger

import listeners.CampaignEvaluationListener
import models.CampaignPathData
import models.EvaluationTrigger
import sdk.SdkInstance
import sdk.Event
import java.util.LinkedHashMap
import java.util.LinkedHashSet

internal class EvaluationState(
    val sdkInstance: SdkInstance,
    val campaignEvaluationListener: CampaignEvaluationListener
) {
    val primaryEventCampaigns = LinkedHashMap<String, MutableSet<String>>()
    val secondaryEventCampaigns = LinkedHashMap<String, MutableSet<String>>()
    val campaignPaths = LinkedHashMap<String, CampaignPathData>()
    val events = LinkedHashSet<Event>()
    val triggerPoints = LinkedHashMap<String, EvaluationTrigger>()
    var isFetched: Boolean = false
}
