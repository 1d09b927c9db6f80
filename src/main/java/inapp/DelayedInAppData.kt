package inapp

import java.util.concurrent.ScheduledFuture
import model.CampaignPayload as CampaignMeta

/**
 * Equality and hashing cover both the campaign and its scheduled future.
 */
data class DelayedInAppData(val payload: CampaignMeta, val scheduledFuture: ScheduledFuture<*>)
