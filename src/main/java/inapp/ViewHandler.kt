package inapp

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.core.InAppHandler
import app.state.InAppState
import campaign.Campaign
import global.GlobalResources
import inapp.meta.InAppConfigMeta
import inapp.view.HtmlViewEngine
import model.CampaignPayload
import model.HtmlCampaignPayload
import model.ViewCreationMeta
import sdk.core.Dimensions

// The in-app controller's view handler (InAppHandler type 12): builds a campaign's view and hands it
// to ShowInAppAction, which adds it to the activity on the main thread.

fun InAppHandler.showInApp(context: Context, campaign: Campaign, payload: CampaignPayload) {
    val activity = InAppModuleManager.getCurrentActivityOrNull()
    if (activity == null) {
        sdkInstance.logger.log { "InApp_8.7.1_ViewHandler showInApp() : no activity to show ${payload.campaignId} on" }
        return
    }
    val metrics = activity.resources.displayMetrics
    val viewCreationMeta = ViewCreationMeta(Dimensions(metrics.widthPixels, metrics.heightPixels), 0, 0)
    // The view is built on the main thread (web views live there) and then added by ShowInAppAction.
    GlobalResources.mainThreadHandler.post {
        val layout = when (payload) {
            is HtmlCampaignPayload -> HtmlViewEngine(activity, sdkInstance, payload, viewCreationMeta).createInApp()
            else -> null
        }
        if (layout == null) {
            sdkInstance.logger.log { "InApp_8.7.1_ViewHandler showInApp() : no view built for ${payload.campaignId}" }
        } else {
            ShowInAppAction(this, payload, false, activity, layout).invoke()
        }
    }
}

// Takes the campaign's view off the activity.
fun InAppHandler.dismissCampaign(activity: Activity, campaign: InAppConfigMeta) {
    removeView(campaign, activity, activity)
}

// Takes the campaign's view off the screen (the given activity's, else the current one's) and out of
// the shown state; true when a view was removed.
fun InAppHandler.removeView(campaign: InAppConfigMeta, context: Context, activity: Activity?): Boolean {
    val screen = activity ?: InAppModuleManager.getCurrentActivityOrNull()
    val view = screen?.findViewById<View>(campaign.containerId) ?: InAppState.campaignViews[campaign.campaignId]
    InAppState.campaignViews.remove(campaign.campaignId)
    if (InAppState.currentCampaign?.campaignId == campaign.campaignId) InAppState.currentCampaign = null
    InAppState.pendingCampaigns.removeAll { it.campaignId == campaign.campaignId }
    val parent = view?.parent as? ViewGroup ?: return false
    parent.removeView(view)
    return true
}

// A nudge left the screen: the next queued nudge may take its place.
fun InAppHandler.onNudgeRemoved() {
    val activity = InAppModuleManager.getCurrentActivityOrNull() ?: return
    InAppInstanceProvider.getController(sdkInstance).processNudgeQueue(activity.applicationContext)
}
