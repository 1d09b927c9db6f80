/*
 * Holds a batch's numeric id, batchId string and JSON payload.
 */
package inapp.testentity

import org.json.JSONObject

internal data class NortaVanBatchEntity(
    val id: Long,
    val batchId: String, val payload: JSONObject
) {
    /**
     * Mixes id, payload, then batchId with multiplier 31; JSONObject hashes by identity.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + payload.hashCode()
        return result * 31 + batchId.hashCode()
    }

    override fun toString(): String =
        "NortaVanBatchEntity(id=$id, payload=$payload, batchId=$batchId)"
}
