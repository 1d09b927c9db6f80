package sync

// How a batch is sent: whether the connection is closed after it and whether the send is forced.
class SyncOptions(val closeConnection: Boolean, val forceSync: Boolean)
