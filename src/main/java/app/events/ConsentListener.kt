package app.events

// The queue of self-handled events of each instance (EventCallback), by instance id.
internal object ConsentListener {
    private val queues = HashMap<String, PendingEventQueue>()

    @Synchronized
    fun getQueue(instanceId: String): PendingEventQueue = queues.getOrPut(instanceId) { PendingEventQueue() }
}
