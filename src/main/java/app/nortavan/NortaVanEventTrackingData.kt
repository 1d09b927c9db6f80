package app.nortavan

import sdk.TestInAppAttributes

/**
 * Provides information for test in-app event
 */
data class NortaVanEventTrackingData(

    /**
     * It holds the name identifying an event.
     */
    val eventName: String,

    /**
     * Holds additional information about the event.
     */
    val nortaVanAttributes: TestInAppAttributes,

    /**
     *  Holds the device's current state.
     */
    val currentState: CurrentState
) {
    /**
     * For events with no attributes of their own, a fresh TestInAppAttributes is created on every
     * call.
     */
    constructor(
        eventName: String,
        currentState: CurrentState
    ) : this(eventName, TestInAppAttributes(), currentState)
}
