/*
 * Pairs a campaign payload with the scheduled future of its delayed display.
 */
package inapp

import java.util.concurrent.ScheduledFuture
import model.CampaignPayload

data class DelayedInAppData(val payload: CampaignPayload, val scheduledFuture: ScheduledFuture<*>)
