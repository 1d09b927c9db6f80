/*
 * Carries campaign metadata: its JSON attributes, session start time and version.
 */
package app.nortavan

import org.json.JSONObject

data class NortaVanMeta(

    val campaignId: String,

    val campaignAttributes: JSONObject,

    val sessionStartTime: Long,

    val nortaVanVersion: String
)
