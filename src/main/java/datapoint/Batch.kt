package datapoint

import org.json.JSONObject

// A batch of data points ready to be sent, with its retry state.
class Batch(
    var id: Long,
    var payload: JSONObject,
    var retryCount: Int = 0,
    var retryReason: String = "[]"
) {
    override fun toString(): String = "Batch(id=$id, retryCount=$retryCount, retryReason=$retryReason, payload=$payload)"
}
