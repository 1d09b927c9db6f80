/*
 * Value holder for one event; equality and hashCode cover all four fields.
 */
package inapp.testentity

internal data class NortaVanEventEntity(
    val id: Long,val campaignId: String, val time: Long, val details: String)
