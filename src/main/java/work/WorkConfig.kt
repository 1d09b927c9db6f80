package work

import core.DataSyncManager

// The periodic work of the SDK: its interval in seconds.
internal object WorkConfig {
    val interval: Long = DataSyncManager.SYNC_INTERVAL_SECONDS
}
