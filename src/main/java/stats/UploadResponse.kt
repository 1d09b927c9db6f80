package stats

// The server's answer to an upload of in-app stats.
class UploadResponse(val message: String)
