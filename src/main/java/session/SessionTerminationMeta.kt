/*
 * Pairs a session termination type with its NortaVanMeta in one value.
 */
package session

import app.nortavan.NortaVanMeta

data class SessionTerminationMeta(
    val sessionTerminationType: SessionTerminationType,
    val nortaVanMeta: NortaVanMeta,
)
