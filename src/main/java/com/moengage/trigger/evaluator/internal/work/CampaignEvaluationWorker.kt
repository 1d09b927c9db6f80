package com.moengage.trigger.evaluator.internal.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import models.CampaignModule
import models.EvaluationTrigger
import registry.SdkRegistry
import trigger.CampaignEvaluatorProvider

/**
 * Runs the evaluation the trigger evaluator scheduled for a campaign whose path waits for an event
 * that has not happened: the campaign, its module and its SDK instance come in the input data.
 */
class CampaignEvaluationWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        val campaignId = inputData.getString("campaign_id") ?: return Result.failure()
        val module = inputData.getString("campaign_module") ?: return Result.failure()
        val sdkInstance = inputData.getString("moe_app_id")?.let { SdkRegistry.getInstance(it) }
            ?: return Result.failure()
        CampaignEvaluatorProvider.getEvaluator(applicationContext, sdkInstance, CampaignModule.valueOf(module))
            .evaluateCampaignById(campaignId, EvaluationTrigger.SCHEDULED_JOB)
        return Result.success()
    }
}
