package trigger

import listeners.CampaignEvaluationListener
import models.CampaignModule
import models.CampaignPath
import models.CampaignPathData
import models.EvaluationTrigger
import models.ExpiryReason
import models.PathType
import sdk.Event
import sdk.SdkInstance

/**
 * The trigger campaigns of one SDK instance held in memory, one EvaluationState per module: the
 * paths, which campaigns each event name can advance, the events and trigger points that wait
 * until the paths are loaded, and the module's listener, told what fired and what was dropped.
 */
internal class CampaignRepository(private val sdkInstance: SdkInstance) {
    private val states = LinkedHashMap<CampaignModule, EvaluationState>()

    // The module's evaluation state starts with the listener its evaluator was created for.
    fun register(module: CampaignModule, listener: CampaignEvaluationListener) {
        states.getOrPut(module) { EvaluationState(sdkInstance, listener) }
    }

    private fun state(module: CampaignModule): EvaluationState = states.getValue(module)

    fun hasEvaluationState(module: CampaignModule): Boolean = state(module).isFetched

    fun markPathsLoaded(module: CampaignModule) {
        state(module).isFetched = true
    }

    fun getCampaign(module: CampaignModule, campaignId: String): CampaignPathData? =
        state(module).campaignPaths[campaignId]

    fun getAllPaths(module: CampaignModule): LinkedHashMap<String, CampaignPathData> =
        LinkedHashMap(state(module).campaignPaths)

    fun putPath(campaign: CampaignPathData) {
        val state = state(campaign.module)
        state.campaignPaths[campaign.campaignId] = campaign
        val stack = ArrayDeque<CampaignPath>(campaign.paths)
        while (stack.isNotEmpty()) {
            val path = stack.removeLast()
            val index = if (path.type == PathType.PRIMARY) state.primaryEventCampaigns else state.secondaryEventCampaigns
            index.getOrPut(path.eventName) { LinkedHashSet() }.add(campaign.campaignId)
            stack.addAll(path.children)
        }
    }

    fun deleteCampaign(module: CampaignModule, campaignId: String) {
        val state = state(module)
        state.campaignPaths.remove(campaignId)
        state.primaryEventCampaigns.values.forEach { it.remove(campaignId) }
        state.secondaryEventCampaigns.values.forEach { it.remove(campaignId) }
        state.triggerPoints.remove(campaignId)
    }

    // Copies, so that a campaign deleted while the caller walks them does not break the walk.
    fun getPrimaryEventCampaign(module: CampaignModule, eventName: String): List<String> =
        state(module).primaryEventCampaigns[eventName]?.toList() ?: emptyList()

    fun getSecondaryEventCampaign(module: CampaignModule, eventName: String): List<String> =
        state(module).secondaryEventCampaigns[eventName]?.toList() ?: emptyList()

    // An event that arrives before the paths are loaded waits here.
    fun storeEvent(module: CampaignModule, event: Event) {
        state(module).events.add(event)
    }

    fun getEvents(module: CampaignModule): Set<Event> = state(module).events

    // A campaign to evaluate before the paths are loaded waits here with its trigger point.
    fun loadCampaign(module: CampaignModule, campaignId: String, triggerPoint: EvaluationTrigger) {
        state(module).triggerPoints[campaignId] = triggerPoint
    }

    fun getTriggerPoints(module: CampaignModule): Map<String, EvaluationTrigger> = state(module).triggerPoints

    // Drops the waiting events and trigger points once they have been handed on.
    fun resetModule(module: CampaignModule) {
        val state = state(module)
        state.events.clear()
        state.triggerPoints.clear()
    }

    fun clear(module: CampaignModule) {
        val state = state(module)
        state.campaignPaths.clear()
        state.primaryEventCampaigns.clear()
        state.secondaryEventCampaigns.clear()
        state.events.clear()
        state.triggerPoints.clear()
        state.isFetched = false
    }

    fun updateTriggerData(module: CampaignModule, triggered: Map<String, Event>) {
        state(module).campaignEvaluationListener.onCampaignsTriggered(module, triggered)
    }

    fun notifyStatusChange(module: CampaignModule, reason: ExpiryReason, campaignIds: Set<String>) {
        state(module).campaignEvaluationListener.onCampaignsDropped(module, reason, campaignIds)
    }
}
