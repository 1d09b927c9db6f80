package network

// The server's answer to a sent batch: whether it was taken, the HTTP status and its message.
class SyncResponse(val success: Boolean, val code: Int, val message: String) {
    override fun toString(): String = "SyncResponse(success=$success, code=$code, message=$message)"
}
