/*
 * Runs one of two maintenance jobs for a CampaignEvaluator's module, chosen by mode. One loads
 * stored trigger paths into the evaluator's repository while expiring overdue ones; the other
 * wipes every trace of the module's campaigns. Both read storage through RepositoryProvider and
 * share the evaluator's context, SDK instance and repository. Each job catches any Throwable, logs
 * it with the throwable attached and returns, so a failure partway leaves earlier steps applied
 * and later ones skipped.
 */
package trigger;

import android.content.Context;
import workers.CampaignWork;
import app.logging.PushNotificationHandler;
import models.CampaignModule;
import models.CampaignPathData;
import models.ExpiryReason;
import helpers.InAppHelper;
import logging.Logger;
import richpush.template.TemplateLogMessage;
import sdk.SdkInstance;
import trigger.CampaignStorage;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Mode 0 loads stored paths and expires those past their time. Any other mode removes every
 * campaign of the module from scheduled work, storage and the repository.
 */
public final class TriggerCleanupTask implements Runnable {
    /**
     * 0 selects the load-and-expire job; any other value selects the wipe.
     */
    public final int mode;
    /**
     * Supplies the module, storage access, repository and evaluation for both jobs.
     */
    public final CampaignEvaluator owner;

    public TriggerCleanupTask(CampaignEvaluator campaignEvaluator, int mode) {
        this.mode = mode;
        this.owner = campaignEvaluator;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CampaignEvaluator campaignEvaluator = this.owner;
        switch (this.mode) {
            case 0: {
                CampaignModule campaignModule = campaignEvaluator.module;
                SdkInstance sdkInstance = campaignEvaluator.sdkInstance;
                try {
                    Logger.log(sdkInstance.logger, 0, null, null, new CampaignLogMessage(campaignEvaluator, 17), 7);
                    List paths = RepositoryProvider.storage(campaignEvaluator.context, sdkInstance).getPaths(campaignModule);
                    PushNotificationHandler pushNotificationHandler = new PushNotificationHandler(sdkInstance, 13);
                    // A LinkedHashSet keeps each expired campaign id once, in the order the paths
                    // were read.
                    LinkedHashSet expiredCampaignIds = new LinkedHashSet();
                    Iterator it = paths.iterator();
                    while (it.hasNext()) {
                        CampaignPathData campaignPathData = (CampaignPathData) it.next();
                        Logger.log(sdkInstance.logger, 0, null, null, new CampaignDataLogMessage(campaignEvaluator, campaignPathData, 0), 7);
                        // PushNotificationHandler judges expiry for each path.
                        if (pushNotificationHandler.isCampaignExpired(campaignPathData)) {
                            Logger.log(sdkInstance.logger, 0, null, null, new PathLogMessage(campaignEvaluator, 0), 7);
                            expiredCampaignIds.add(campaignPathData.campaignId);
                            // The evaluator expires the campaign before its path is cached.
                            campaignEvaluator.expireCampaign(campaignPathData);
                        }
                        // Every path is cached, whether expired or not.
                        campaignEvaluator.repository.putPath(campaignPathData);
                    }
                    // Paths are marked loaded only after all of them are cached, and before
                    // evaluation.
                    campaignEvaluator.repository.markPathsLoaded(campaignModule);
                    // The status-change notice is sent only when at least one campaign expired,
                    // carrying all their ids in one call.
                    if (!expiredCampaignIds.isEmpty()) {
                        campaignEvaluator.repository.notifyStatusChange(campaignModule, ExpiryReason.SECONDARY_PATH_TIME_EXPIRED, expiredCampaignIds);
                    }
                    // Evaluation runs over the freshly loaded repository.
                    campaignEvaluator.evaluateAllCampaigns();
                    Logger.log(sdkInstance.logger, 0, null, null, new CampaignLogMessage(campaignEvaluator, 18), 7);
                    return;
                } catch (Throwable th) {
                    Logger.log(sdkInstance.logger, 1, th, null, new PathLogMessage(campaignEvaluator, 1), 4);
                    return;
                }
            }
            default: {
                Context context = campaignEvaluator.context;
                CampaignModule campaignModule = campaignEvaluator.module;
                SdkInstance sdkInstance = campaignEvaluator.sdkInstance;
                try {
                    Logger.log(sdkInstance.logger, 0, null, null, new TemplateLogMessage(campaignEvaluator, 27), 7);
                    CampaignStorage storage = RepositoryProvider.storage(context, sdkInstance);
                    // Ids are fetched first, and the scheduled work for each is removed before
                    // storage and repository are cleared.
                    List campaignIds = storage.getCampaignIds(campaignModule);
                    Iterator it = campaignIds.iterator();
                    while (it.hasNext()) {
                        // Each stored id is turned into its instance-scoped campaign id before its
                        // scheduled data is removed.
                        CampaignWork.removeCampaignData(context, InAppHelper.getInstanceCampaignId(sdkInstance, (String) it.next()));
                    }
                    // Storage is cleared first, then the in-memory repository; a failure above
                    // leaves both untouched.
                    storage.deleteAll(campaignModule);
                    campaignEvaluator.repository.clear(campaignModule);
                    Logger.log(sdkInstance.logger, 0, null, null, new TemplateLogMessage(campaignEvaluator, 28), 7);
                    return;
                } catch (Throwable th) {
                    Logger.log(sdkInstance.logger, 1, th, null, new TemplateLogMessage(campaignEvaluator, 29), 4);
                    return;
                }
            }
        }
    }
}
