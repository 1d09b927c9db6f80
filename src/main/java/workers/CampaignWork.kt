@file:JvmName("CampaignWork")

package workers

import android.content.Context
import androidx.work.WorkManager

// Cancels the scheduled evaluation of a trigger campaign, found by the tag it was scheduled with.
fun Context.removeCampaignData(key: String) {
    WorkManager.getInstance(this).cancelAllWorkByTag(key)
}
