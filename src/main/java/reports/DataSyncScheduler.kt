package reports

import android.content.Context
import core.SdkFactory
import sdk.SdkInstance

// Asks for the instance's tracked data to be sent, for the given reason.
internal object DataSyncScheduler {
    fun scheduleSync(context: Context, sdkInstance: SdkInstance, eventType: SdkEventType) {
        SdkFactory.getReportsHandlerForInstance(sdkInstance).syncInteractionData(context, eventType)
    }
}
