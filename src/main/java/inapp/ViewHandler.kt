package inapp

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.core.InAppHandler
import app.state.InAppState
import campaign.Campaign
import global.GlobalResources
import helpers.InAppHelper
import inapp.meta.InAppConfigMeta
import inapp.view.HtmlViewEngine
import inapp.view.NudgeViewEngine
import action.DismissAction
import model.CampaignPayload
import model.HtmlCampaignPayload
import model.NativeCampaignPayload
import model.ViewCreationMeta
import reports.SdkTask
import sdk.core.Dimensions
import actiontypes.ActionType
import inapp.mapper.createConfig
import inappactions.InAppAction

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
            is NativeCampaignPayload -> NudgeViewEngine(activity, sdkInstance, payload, viewCreationMeta).createInApp()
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

// A campaign the user dismissed on the activity (its view already off the screen): the dismissal is
// handled on the instance's task handler (SdkTask kind 11: the screen is free again, the shown
// state is reset, the lifecycle listeners are told), with the activity as its source.
fun InAppHandler.submitInApp(campaign: InAppConfigMeta, activityName: String, context: Context) {
    sdkInstance.taskHandler.submitRunnable(SdkTask(this, context, campaign, activityName))
}

// The campaign is no longer visible on the activity.
fun InAppHandler.removeCampaign(activityName: String, campaignId: String) {
    getState(sdkInstance).visibleCampaigns[activityName]?.remove(campaignId)
}

// A native campaign just added to the screen (not a nudge) takes the focus on its parent view and
// is dismissed by the back key (InAppHelper.handleInAppDisplay: FocusRunnable, KeyBackListener).
fun InAppHandler.handleRatingAction(rootView: FrameLayout, campaign: CampaignPayload, layout: RelativeLayout, activity: Activity) {
    if (campaign is NativeCampaignPayload) {
        InAppHelper.handleInAppDisplay(sdkInstance, campaign, activity, rootView, layout)
    }
}

// Records that the campaign is open on the activity (the shown campaign ids by activity name).
fun InAppHandler.logOpen(activityName: String, campaignId: String) {
    InAppInstanceProvider.getCache(sdkInstance).visibleCampaigns.getOrPut(activityName) { LinkedHashSet() }.add(campaignId)
}

// Builds a campaign's view (HTML or native) on the current activity, or null when there is none to build on.
fun InAppHandler.createLayout(payload: CampaignPayload, viewCreationMeta: ViewCreationMeta): RelativeLayout? {
    val activity = InAppModuleManager.getCurrentActivityOrNull() ?: return null
    return when (payload) {
        is HtmlCampaignPayload -> HtmlViewEngine(activity, sdkInstance, payload, viewCreationMeta).createInApp()
        is NativeCampaignPayload -> NudgeViewEngine(activity, sdkInstance, payload, viewCreationMeta).createInApp()
        else -> null
    }
}

// Puts a built campaign view on the activity, on the main thread.
fun InAppHandler.showLayout(activity: Activity, layout: RelativeLayout, payload: CampaignPayload, isReRender: Boolean) {
    GlobalResources.mainThreadHandler.post { ShowInAppAction(this, payload, isReRender, activity, layout).invoke() }
}

// Runs an in-app action on the handler's activity (InAppHandler.handleAction): a dismiss takes the
// campaign's view off the screen and settles the dismissal as the back key does for a native one
// (KeyBackListener: submitInApp, removeCampaign).
fun InAppHandler.runAction(inAppView: View, action: Any, payload: CampaignPayload) {
    if (action !is DismissAction && (action as? InAppAction)?.actionType != ActionType.DISMISS) {
        sdkInstance.logger.log { "InApp_8.7.1_ViewHandler handleAction() : nothing to run for $action" }
        return
    }
    (inAppView.parent as? ViewGroup)?.removeView(inAppView)
    val campaignHelper = InAppInstanceProvider.getController(sdkInstance).campaignHelper
    val activityName = activity.javaClass.name
    campaignHelper.submitInApp(createConfig(sdkInstance, payload), activityName, activity.applicationContext)
    campaignHelper.removeCampaign(activityName, payload.campaignId)
}

// Puts a campaign's built container back on the activity (DispatchRunnable kind 6, the video in-app).
fun InAppHandler.showInApp(config: InAppConfigMeta, context: Context, layout: RelativeLayout) {
    val activity = context as? Activity ?: InAppModuleManager.getCurrentActivityOrNull() ?: return
    GlobalResources.mainThreadHandler.post {
        activity.findViewById<FrameLayout>(android.R.id.content)?.addView(layout)
        sdkInstance.logger.log { "InApp_8.7.1_ViewHandler showInApp() : container shown for $config" }
    }
}
