package reports

import android.content.Context
import core.SdkFactory
import sdk.SdkInstance

// Cancels the instance's scheduled data syncs.
internal object ReportScheduler {
    fun cancelJobs(context: Context, sdkInstance: SdkInstance) {
        SdkFactory.getDataSyncManager(context, sdkInstance).shutdown()
    }
}
