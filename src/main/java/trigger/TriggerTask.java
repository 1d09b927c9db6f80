/*
 * Syncs a batch of trigger campaigns into a CampaignEvaluator's module, or prunes paths left out
 * of such a batch, chosen by mode. Mode 0 walks CampaignRecords, refreshing the timestamp of known
 * paths or building and storing new ones. It then queues a mode-1 task holding the batch's
 * campaign ids before marking paths loaded and evaluating. Mode 1 deletes every cached path whose
 * key is not among those ids. Both modes catch any Throwable, log it and return.
 */
package trigger;

import app.back.StringLogMessage;
import app.core.InAppHandler;
import app.tasks.RenderEvent;
import models.CampaignModule;
import models.CampaignPathData;
import campaign.CampaignRecord;
import inapp.VisibleNudgeSetLogger;
import inapp.view.ListLog;
import logging.Logger;
import sdk.SdkInstance;
import trigger.CampaignStorage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class TriggerTask implements Runnable {
    /**
     * 0 processes incoming records; any other value prunes.
     */
    public final int mode;
    public final CampaignEvaluator owner;
    /**
     * Holds CampaignRecord objects in mode 0 and campaign id strings in mode 1, as built by mode
     * 0.
     */
    public final ArrayList triggers;

    public TriggerTask(CampaignEvaluator campaignEvaluator, ArrayList triggers, int mode) {
        this.mode = mode;
        this.owner = campaignEvaluator;
        this.triggers = triggers;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                CampaignEvaluator campaignEvaluator = this.owner;
                SdkInstance sdkInstance = campaignEvaluator.sdkInstance;
                try {
                    CampaignStorage storage = RepositoryProvider.storage(campaignEvaluator.context, sdkInstance);
                    ArrayList campaignIds = new ArrayList();
                    Iterator it = this.triggers.iterator();
                    while (it.hasNext()) {
                        CampaignRepository triggerRepository = campaignEvaluator.repository;
                        CampaignRecord campaignRecord = (CampaignRecord) it.next();
                        String campaignId = campaignRecord.campaignId;
                        JSONObject payload = campaignRecord.payload;
                        long timestamp = campaignRecord.timestamp;
                        Logger.log(sdkInstance.logger, 0, null, null, new DurationLogMessage(campaignEvaluator, campaignId, payload, timestamp), 7);
                        // Every id in the batch is collected, known or new, so the follow-up prune
                        // keeps it.
                        campaignIds.add(campaignId);
                        CampaignPathData existingPath = triggerRepository.getCampaign(campaignEvaluator.module, campaignId);
                        if (existingPath != null) {
                            // An unchanged timestamp needs no write; a changed one updates both
                            // the cached path and storage so the two stay equal.
                            if (existingPath.expiryTime == timestamp) {
                                Logger.log(sdkInstance.logger, 0, null, null, new StringLogMessage(campaignEvaluator, campaignId, 20), 7);
                            } else {
                                Logger.log(sdkInstance.logger, 0, null, null, new StringLogMessage(campaignEvaluator, campaignId, 21), 7);
                                existingPath.expiryTime = timestamp;
                                storage.updateTimestamp(existingPath.campaignId, timestamp);
                            }
                        } else {
                            Logger.log(sdkInstance.logger, 0, null, null, new PathLogMessage(campaignEvaluator, 3), 7);
                            // A new path gets its trigger conditions parsed from the record's
                            // payload.
                            Set triggerSet = new InAppHandler(sdkInstance, 17).parseCondition(payload);
                            Logger.log(sdkInstance.logger, 0, null, null, new VisibleNudgeSetLogger(campaignEvaluator, triggerSet), 7);
                            CampaignModule campaignModule = campaignEvaluator.module;
                            // Example: {"trigger_wait_time": {"wait_period": 30}} gives 30000
                            // milliseconds, and without the key the period is -1. A present key
                            // that lacks wait_period throws JSONException, which aborts the rest
                            // of the batch.
                            boolean hasWaitTime = payload.has("trigger_wait_time");
                            long waitPeriod;
                            if (!hasWaitTime) {
                                waitPeriod = -1L;
                            } else {
                                // wait period is given in seconds
                                waitPeriod = payload.getJSONObject("trigger_wait_time").getLong("wait_period") * 1000;
                            }
                            // The remaining numeric arguments start at -1 and the last one at
                            // null.
                            CampaignPathData campaignPathData = new CampaignPathData(campaignModule, campaignId, timestamp, triggerSet, -1L, waitPeriod, -1, null);
                            // The new path goes into both the in-memory repository and storage.
                            triggerRepository.putPath(campaignPathData);
                            storage.addPath(campaignPathData);
                            Logger.log(sdkInstance.logger, 0, null, null, new PathLogMessage(campaignEvaluator, 4), 7);
                        }
                    }
                    Logger.log(sdkInstance.logger, 0, null, null, new PathLogMessage(campaignEvaluator, 5), 7);
                    Logger.log(sdkInstance.logger, 0, null, null, new ListLog(campaignEvaluator, campaignIds, 1), 7);
                    // The prune is queued with the collected ids. Example: the repository holds A,
                    // B and C and the batch has A and D, so the ids are A and D and the queued
                    // task deletes B and C.
                    sdkInstance.taskHandler.execute(new RenderEvent("TAG_TRG_EVL_DELETE_EXPIRED_CAMPAIGN_PATH", false, new TriggerTask(campaignEvaluator, campaignIds, 1)));
                    // Marks the evaluator's module's paths as loaded, then evaluates all campaigns.
                    campaignEvaluator.repository.markPathsLoaded(campaignEvaluator.module);
                    campaignEvaluator.evaluateAllCampaigns();
                    return;
                } catch (Throwable th) {
                    Logger.log(sdkInstance.logger, 1, th, null, new PathLogMessage(campaignEvaluator, 6), 4);
                    return;
                }
            }
            default: {
                CampaignEvaluator campaignEvaluator = this.owner;
                SdkInstance sdkInstance = campaignEvaluator.sdkInstance;
                try {
                    // The keys of this map are matched against the id list.
                    LinkedHashMap allPaths = campaignEvaluator.repository.getAllPaths(campaignEvaluator.module);
                    ArrayList stalePaths = new ArrayList();
                    Iterator entryIterator = allPaths.entrySet().iterator();
                    while (entryIterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) entryIterator.next();
                        // Any path whose key is absent from the list is stale.
                        if (!this.triggers.contains(entry.getKey())) {
                            stalePaths.add((CampaignPathData) entry.getValue());
                        }
                    }
                    Logger.log(sdkInstance.logger, 0, null, null, new ListLog(campaignEvaluator, stalePaths, 2), 7);
                    // Deletion runs in a second pass, after the scan of the map's entries has
                    // finished.
                    Iterator pathIterator = stalePaths.iterator();
                    while (pathIterator.hasNext()) {
                        // The evaluator performs each deletion.
                        campaignEvaluator.deleteCampaign((CampaignPathData) pathIterator.next());
                    }
                    return;
                } catch (Throwable th) {
                    Logger.log(sdkInstance.logger, 1, th, null, new PathLogMessage(campaignEvaluator, 2), 4);
                    return;
                }
            }
        }
    }
}
