/*
 * Records one named event with JSON attributes, current state and timestamp.
 */
package app.nortavan

import org.json.JSONObject

internal data class NortaVanEvent(

    val name: String,

    val attributes: JSONObject,

    val currentState: CurrentState,

    val timestamp: String
)
