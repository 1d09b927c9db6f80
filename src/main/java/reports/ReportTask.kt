/*
 * Carries out one deferred reporting or in-app job for a single SDK instance, selected by
 * taskType. 0 batches and syncs as a foreground periodic flush, 1 batches and then syncs as an
 * app-background event, 2 writes delivery stats, 3 clears html assets and refreshes the in-app
 * controller, 4 uploads impression stats, 5 picks and shows a campaign, and any other value hands
 * off to the instance's data handler. The clean-up, impression and show jobs catch every Throwable
 * and log it. The other jobs let exceptions escape from run.
 */
package reports

import inapp.showInApp
import android.content.Context
import assets.HtmlAssetsHandler
import campaign.CampaignProcessor
import utils.CoreUtils
import core.SdkFactory
import inapp.InAppInstanceProvider
import inapp.CampaignInfoLogMessage
import inapp.CampaignLogMessage
import inapp.InAppChecks
import inapp.InAppManager
import inapp.LifecycleLambda
import inapp.util.SdkStarter
import messages.AssetsLogMessage
import sdk.SdkInstance

internal class ReportTask(
    private val context: Context,
    private val sdkInstance: SdkInstance,
    private val taskType: Int,
) : Runnable {

    /**
     * Same fields in a different argument order, so callers such as LifecycleTask can pass the
     * instance first.
     */
    constructor(sdkInstance: SdkInstance, context: Context, taskType: Int) : this(context, sdkInstance, taskType)

    override fun run() {
        when (taskType) {
            REPORT_BATCH_CREATION -> SdkFactory.getReportsHandlerForInstance(sdkInstance).batchAndSyncInteractionData(
                context,
                SdkEventType.APP_FOREGROUND_PERIODIC_FLUSH
            )

            // Batching finishes before sync starts because both run in order on this thread. The
            // foreground flag passed to syncData is read when the task runs, not when it was
            // queued.
            REPORT_BATCH_CREATION_ON_BACKGROUND -> {
                val applicationContext = context.applicationContext
                sdkInstance.logger.log(message = ReportLogMessage.batchAndSyncData)
                val reportsHandler = SdkFactory.getReportsHandlerForInstance(sdkInstance)
                reportsHandler.batchData(applicationContext)
                reportsHandler.syncData(SdkEventType.APP_BACKGROUND, applicationContext, SdkStarter.isAppInForeground)
            }

            STATS_TASK -> InAppInstanceProvider.getDeliveryLogger(sdkInstance).writeStats(context)

            CLEAN_UP_TASK -> {
                val assetsHandler = HtmlAssetsHandler(context, sdkInstance, 8)
                val repository = assetsHandler.repository
                try {
                    sdkInstance.logger.log(message = AssetsLogMessage(assetsHandler, 18))
                    // Example: a stored delete time of 1000 means deletion runs again only once
                    // now exceeds 1900. A missing key reads as 0, so the first run deletes.
                    val now = CoreUtils.currentSeconds()
                    // html assets are deleted at most once every 900 seconds
                    if (repository.localRepository.dataAccessor.preference.getLong("inapp_html_assets_delete_time", 0L) + 900L < now) {
                        assetsHandler.deleteHtmlAssets()
                        // The timestamp is written only after deletion returns. If
                        // deleteHtmlAssets throws, the time stays unchanged and the next run
                        // retries, while cleanUp and refresh are skipped for this run.
                        repository.localRepository.dataAccessor.preference.putLong("inapp_html_assets_delete_time", now)
                    }
                    // The controller's cleanUp runs before refresh.
                    InAppInstanceProvider.getController(sdkInstance).cleanUp(context)
                    InAppInstanceProvider.getController(sdkInstance).refresh(context)
                } catch (t: Throwable) {
                    sdkInstance.logger.log(1, t, message = AssetsLogMessage(assetsHandler, 19))
                }
            }

            IMPRESSION_TASK -> {
                val stateHolder = InAppInstanceProvider.getStateHolder(context, sdkInstance)
                // Repository lookup, the module check and error logging all use the state holder's
                // own instance, not the task's.
                val holderSdkInstance = stateHolder.sdkInstance
                try {
                    val repository = InAppInstanceProvider.getRepository(context, holderSdkInstance)
                    // Stats are uploaded and the repository released only while the in-app module
                    // is enabled; otherwise the task ends without doing anything.
                    if (InAppChecks.isModuleEnabled(context, holderSdkInstance)) {
                        stateHolder.uploadStats()
                        repository.release()
                    }
                } catch (t: Throwable) {
                    holderSdkInstance.logger.log(1, t, message = LifecycleLambda(stateHolder, 7))
                }
            }

            SHOW_CAMPAIGN_TASK -> {
                val campaignProcessor = CampaignProcessor(context, sdkInstance, 2)
                try {
                    sdkInstance.logger.log(message = CampaignLogMessage(campaignProcessor, 3))
                    // If the campaign cannot be shown, the task ends without a log line.
                    if (InAppChecks.canShowCampaign(context, sdkInstance)) {
                        InAppChecks.prepareForDisplay(context, sdkInstance)
                        val campaign = campaignProcessor.selectCampaign(
                            InAppInstanceProvider.getCache(sdkInstance).campaigns
                        )
                        // A null selection or a null payload is logged with level 1, and nothing
                        // is shown.
                        if (campaign == null) {
                            sdkInstance.logger.log(1, message = CampaignLogMessage(campaignProcessor, 7))
                        } else {
                            sdkInstance.logger.log(message = CampaignInfoLogMessage(campaignProcessor, campaign, 2))
                            val payload = campaignProcessor.fetchPayload(campaign, null)
                            if (payload == null) {
                                sdkInstance.logger.log(1, message = CampaignLogMessage(campaignProcessor, 6))
                            } else if (InAppChecks.requiresController(campaign)) {
                                sdkInstance.logger.log(message = CampaignLogMessage(campaignProcessor, 4))
                                InAppInstanceProvider.getController(sdkInstance)
                                    .showDelayedInApp(context, campaign, payload, null)
                            } else {
                                (campaignProcessor.components as InAppManager).viewHandler
                                    .showInApp(context, campaign, payload)
                            }
                        }
                    }
                } catch (t: Throwable) {
                    sdkInstance.logger.log(1, t, message = CampaignLogMessage(campaignProcessor, 5))
                }
            }

            else -> SdkFactory.getDataHandler(context, sdkInstance).handle()
        }
    }

    /**
     * Task type codes; any value outside 0 to 5 goes to the data handler.
     */
    internal companion object {
        const val REPORT_BATCH_CREATION = 0
        const val REPORT_BATCH_CREATION_ON_BACKGROUND = 1
        const val STATS_TASK = 2
        const val CLEAN_UP_TASK = 3
        const val IMPRESSION_TASK = 4
        const val SHOW_CAMPAIGN_TASK = 5
    }
}
